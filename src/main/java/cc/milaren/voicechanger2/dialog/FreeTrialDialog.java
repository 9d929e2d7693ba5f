/*
 * Shows the dialog_free_trial layout with a Glide-loaded hello image and one OK button. onStart
 * makes it non-cancelable and sizes the window to the smaller of screen width and
 * dialog_max_width. onViewCreated binds OK to dismiss the dialog, set RESULT_OK on the host
 * activity and finish it, so closing the dialog also closes that activity.
 */
package cc.milaren.voicechanger2.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import cc.milaren.voicechanger.R;

import com.bumptech.glide.Glide;

/**
 * Same layout handling as PremiumDialog, but OK also reports a result and finishes getActivity(). setCancelable gets
 * false here, while FreeTrialAloneDialog passes true.
 */
public class FreeTrialDialog extends DialogFragment {
    public FreeTrialDialog() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // With cancel off, the back key does not close it, leaving OK as the only exit bound here.
        this.setCancelable(false);
        Display display = this.requireDialog().getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenWidth = point.x;
        int maxWidth = this.getResources().getDimensionPixelSize(R.dimen.dialog_max_width);
        // Example: a 1080 px wide screen with a 900 px max gives a 900 px window; a 720 px screen
        // gives a 720 px window.
        this.requireDialog().getWindow().setLayout(Math.min(screenWidth, maxWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views stay unbound when getActivity() is null.
        if (this.getActivity() == null) {
            return;
        }
        View btnOk = view.findViewById(R.id.btn_ok);
        ImageView ivImage = (ImageView) view.findViewById(R.id.iv_hello);
        // Any earlier bitmap is cleared before Glide starts loading the raw hello resource into
        // the view.
        ivImage.setImageBitmap(null);
        Glide.with(this).load(R.raw.hello).into(ivImage);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeTrialDialog.this.dismiss();
                // setResult must come before finish() for the caller to receive it.
                FreeTrialDialog.this.getActivity().setResult(Activity.RESULT_OK);
                FreeTrialDialog.this.getActivity().finish();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_free_trial, container, false);
    }
}
