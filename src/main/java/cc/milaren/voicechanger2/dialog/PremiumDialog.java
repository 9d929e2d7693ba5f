/*
 * Shows the dialog_premium layout as a cancelable window no wider than dialog_max_width. The
 * window background is transparent, so only the layout's own background shows. onViewCreated loads
 * the raw hello resource with Glide and binds OK; the host activity is left running and gets no
 * result.
 */
package cc.milaren.voicechanger2.dialog;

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
 * Shows the dialog_premium layout with one OK button, whose only action is dismiss().
 */
public class PremiumDialog extends DialogFragment {
    public PremiumDialog() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cancelable, so the back key closes it as well as OK; the confirm variant passes false.
        this.setCancelable(true);
        Display display = this.requireDialog().getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenWidth = point.x;
        int maxWidth = this.getResources().getDimensionPixelSize(R.dimen.dialog_max_width);
        // Width is min(screen width, dialog_max_width): for example, 1440 px and 960 px give 960
        // px; height wraps the layout.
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
        ivImage.setImageBitmap(null);
        // Loaded asynchronously, so the image can appear after the dialog is already shown.
        Glide.with(this).load(R.raw.hello).into(ivImage);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PremiumDialog.this.dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_premium, container, false);
    }
}
