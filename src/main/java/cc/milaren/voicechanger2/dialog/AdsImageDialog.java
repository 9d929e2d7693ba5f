/*
 * Shows one promoted Track as a dialog. newInstance puts the Track in the arguments, and
 * onViewCreated reads it back, falling back to saved state. It then loads getAlbum() and getPath()
 * through Glide and writes title and artist into two text views. The close view only dismisses.
 * The whole-layout view logs an install_from_image_dialog event carrying the Track id, hands
 * getAlbumArt() to InstallHelper.openLink and dismisses. The adItem field ties these together:
 * onViewCreated sets it, the click handler reads it, and onSaveInstanceState writes it out, null
 * included.
 */
package cc.milaren.voicechanger2.dialog;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import promo.redirect.InstallHelper;
import app.core.model.Track;

import cc.milaren.voicechanger.R;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AdsImageDialog extends DialogFragment {
    /**
     * Set only in onViewCreated, from the arguments or from the saved state. It is written back in
     * onSaveInstanceState.
     */
    private Track adItem;

    /**
     * Kept public and empty because the fragment manager recreates fragments through a no-argument
     * constructor; the Track travels in the arguments instead.
     */
    public AdsImageDialog() {
    }

    /**
     * The Track goes in as a Serializable under "extra_image", the same key read in onViewCreated
     * and written in onSaveInstanceState, so Track must be Serializable.
     */
    public static synchronized AdsImageDialog newInstance(Track image) {
        AdsImageDialog f = new AdsImageDialog();
        Bundle args = new Bundle();
        args.putSerializable("extra_image", image);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the key that onViewCreated falls back to when the arguments hold no Track.
        outState.putSerializable("extra_image", this.adItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.setCancelable(true);
        Display display = this.requireDialog().getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Width follows the screen and height the content; no dialog_max_width cap is applied
        // here, unlike the fixed-width dialogs.
        this.requireDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.getActivity() == null) {
            return;
        }
        // Arguments win: the saved-state copy is read only when they are missing or hold no Track.
        if (this.getArguments() != null) {
            this.adItem = (Track) this.getArguments().getSerializable("extra_image");
        }

        if (this.adItem == null && savedInstanceState != null) {
            this.adItem = (Track) savedInstanceState.getSerializable("extra_image");
        }

        // With no item from either source, dismiss() is called and no view is bound.
        if (this.adItem == null) {
            Log.d("exampleads", "dialog image redirectDialogApp null");
            this.dismiss();
        } else {
            final View closeView = view.findViewById(R.id.btn_close);
            View installView = view.findViewById(R.id.btn_install);
            View layoutClick = view.findViewById(R.id.btn_all);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            ImageView ivImage = (ImageView) view.findViewById(R.id.iv_banner);
            // getAlbum() is the icon source and getPath() the banner source, each loaded
            // asynchronously by Glide tied to this fragment's lifecycle.
            Glide.with(this).load(this.adItem.getAlbum()).into(ivIcon);
            Glide.with(this).load(this.adItem.getPath()).into(ivImage);
            tvTitle.setText(this.adItem.getTitle());
            tvContent.setText(this.adItem.getArtist());
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsImageDialog.this.dismiss();
                }
            });
            layoutClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again when clicked; if the fragment is detached by then, the click
                    // does nothing and the dialog stays open.
                    if (AdsImageDialog.this.getActivity() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", AdsImageDialog.this.adItem.getId());
                        // The event is logged before openLink runs, so it is recorded even when
                        // opening the link throws.
                        FirebaseAnalytics.getInstance(AdsImageDialog.this.requireActivity()).logEvent("install_from_image_dialog", bundle);
                        InstallHelper.openLink(AdsImageDialog.this.getActivity(), AdsImageDialog.this.adItem.getAlbumArt());
                        AdsImageDialog.this.dismiss();
                    }

                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ads_image, container, false);
    }
}
