/*
 * Shows one promotional item as a dialog, filling an icon, a title and a text body from a Track's
 * album, title and artist values. The Track arrives through newInstance as a serialized argument
 * and is saved again on state save. onViewCreated reads it back before any view is wired. The
 * close button only dismisses. The install button logs an analytics event carrying the item's id,
 * passes the item's album-art value to InstallHelper.install and then dismisses.
 */
package cc.milaren.voicechanger2.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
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

public class AdsTextDialog extends DialogFragment {
    /**
     * Set only in onViewCreated. The install handler reads it, and it cannot be null there because
     * handlers are attached only after it has been set.
     */
    private Track adItem;

    /**
     * The key "extra_image" must match the one used in onSaveInstanceState and onViewCreated, or
     * the item cannot be read back.
     */
    public synchronized static AdsTextDialog newInstance(Track object) {
        AdsTextDialog dialog = new AdsTextDialog();
        Bundle args = new Bundle();
        args.putSerializable("extra_image", object);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ads_text, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("extra_image", adItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(true);
        Point size = new Point();

        requireDialog().getWindow().
                getWindowManager().getDefaultDisplay().getSize(size);

        // Applied on each start, once the dialog window exists: full screen width, height fitted
        // to the content.
        requireDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getActivity();
        if (context == null) {
            return;
        }
        if (getArguments() != null) {
            adItem = (Track) getArguments().getSerializable("extra_image");
        }
        // Arguments win, and the saved state is read only when the arguments are missing or hold
        // no item under the key.
        if (adItem == null && savedInstanceState != null) {
            adItem = (Track) savedInstanceState.getSerializable("extra_image");
        }

        // With no item there is nothing to show, so dismiss() is called and the method returns before any
        // view is wired. The click handlers can therefore rely on adItem being set.
        if (adItem == null) {
            Log.d("promoads", "dialog text redirectDialogApp null");
            dismiss();
            return;
        }

        View btnClose = view.findViewById(R.id.btn_close);
        View btnInstall = view.findViewById(R.id.btn_install);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);

        // Glide loads the album value as the image source, tied to this fragment's lifecycle.
        Glide.with(this).load(adItem.getAlbum()).into(imageView);
        tvTitle.setText(adItem.getTitle());
        tvContent.setText(adItem.getArtist());

        btnClose.setOnClickListener(this::onCloseClicked);

        btnInstall.setOnClickListener(this::onInstallClicked);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onInstallClicked(View view) {
        Context context = getActivity();
        // Logging and install are skipped when getActivity() returns null.
        if (context != null) {
            // log âm thầm
            Bundle bundle = new Bundle();
            bundle.putInt("id", adItem.getId());
            FirebaseAnalytics.getInstance(requireActivity()).logEvent("install_from_text_dialog", bundle);

            // The album-art value is the install target, which is a different field from the album
            // value shown as the icon.
            InstallHelper.install(getActivity(), adItem.getAlbumArt());
            dismiss();
        }
    }
}
