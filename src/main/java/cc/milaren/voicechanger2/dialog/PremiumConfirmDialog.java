/*
 * Confirms premium with the dialog_premium layout, the same layout PremiumDialog uses. onStart
 * turns cancel off, caps the window width at dialog_max_width (or the screen width when that is
 * narrower) and clears the window background. onViewCreated loads the hello image and wires OK,
 * which dismisses the dialog, sets RESULT_OK on the host activity and finishes it.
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
 * Confirms premium with the dialog_premium layout. Unlike PremiumDialog, OK also reports a result
 * to getActivity() and finishes it. setCancelable is passed false.
 */
public class PremiumConfirmDialog extends DialogFragment {
    public PremiumConfirmDialog() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The back key cannot close it, leaving OK as this dialog's way out.
        this.setCancelable(false);
        Display display = this.requireDialog().getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenWidth = point.x;
        int maxWidth = this.getResources().getDimensionPixelSize(R.dimen.dialog_max_width);
        // Math.min keeps the window within the screen on narrow devices: a 600 px screen with an
        // 840 px max gives 600 px.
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
        // Clears the view's bitmap, then Glide loads the raw hello resource into it.
        ivImage.setImageBitmap(null);
        Glide.with(this).load(R.raw.hello).into(ivImage);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PremiumConfirmDialog.this.dismiss();
                // The result must be set before finish() to reach the caller.
                PremiumConfirmDialog.this.getActivity().setResult(Activity.RESULT_OK);
                PremiumConfirmDialog.this.getActivity().finish();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_premium, container, false);
    }
}
