package cc.milaren.voicechanger2.dialog;

import android.content.Intent;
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
import cc.milaren.voicechanger2.UI.activity.UpdatePremiumActivity;

import com.bumptech.glide.Glide;

/**
 * Free-trial dialog with a close button and a button that opens UpdatePremiumActivity. The sizing
 * in onStart is the same in the other fixed-width dialogs of this package.
 */
public class FreeTrialAloneDialog extends DialogFragment {
    public FreeTrialAloneDialog() {
    }

    @Override
    public void onStart() {
        super.onStart();
        this.setCancelable(true);
        Display display = this.requireDialog().getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenWidth = point.x;
        // Width is the smaller of the display width and dialog_max_width, e.g. display 1080 px and
        // max 900 px gives 900 px. -2 is WRAP_CONTENT for the height.
        int maxWidth = this.getResources().getDimensionPixelSize(R.dimen.dialog_max_width);
        this.requireDialog().getWindow().setLayout(Math.min(screenWidth, maxWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background, so only the layout's own background is drawn.
        this.requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing is bound while getActivity() is null.
        if (this.getActivity() == null) {
            return;
        }
        final View btnClose = view.findViewById(R.id.btn_close);
        View btnPurchase = view.findViewById(R.id.btn_purchase_premium);
        final ImageView ivHello = (ImageView) view.findViewById(R.id.iv_hello);
        // Clears whatever image the layout set before Glide loads R.raw.hello.
        ivHello.setImageBitmap(null);
        Glide.with(this).load(R.raw.hello).into(ivHello);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeTrialAloneDialog.this.dismiss();
            }
        });
        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is checked again at click time, because the check in onViewCreated says
                // nothing about later clicks.
                if (FreeTrialAloneDialog.this.getActivity() != null) {
                    FreeTrialAloneDialog.this.getActivity().startActivity(new Intent(FreeTrialAloneDialog.this.getActivity(), UpdatePremiumActivity.class));
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_alone_free_trial, container, false);
    }
}
