/*
 * Lets the user name and configure a recording before saving it, then hands the name to the
 * hosting EffectPlayingActivity. onViewCreated restores the base file name, binds every view,
 * loads stored settings into the views and flags, paints the type cards and only then attaches
 * listeners, because each step reads fields set by the one before. A single PreferenceStore holds
 * the quality index 0 to 3 under "saved_quality" and four file-type booleans, each written as soon
 * as the user taps. Without premium access the quality is capped at 1, and the unlock buttons lead
 * to the activity's unlockPremium.
 */
package cc.milaren.voicechanger2.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.EffectPlayingActivity;
import cc.milaren.voicechanger2.media.AppConstants;
import cc.milaren.voicechanger2.media.MediaFiles;
import cc.milaren.voicechanger2.media.PreferenceStore;
import cc.milaren.voicechanger2.media.ToastUtils;

import java.util.ArrayList;

public class SaveEffectFileDialog extends DialogFragment {

    /**
     * Key for the base file name in both the arguments and the saved instance state.
     */
    public static String FILENAME_ARG = "filename";

    TextView okButton;

    EditText nameEditText;

    TextView folderText;

    View fileTypeLayout;

    CardView musicTypeCard;
    CardView alarmTypeCard;
    CardView podcastTypeCard;

    View qualityMediumBg;
    View qualityStandardBg;

    View qualityHighBg;

    View qualityHqBg;
    View unlock1Button;
    View unlock2Button;

    View qualityMediumButton;
    View qualityStandardButton;
    View qualityHighButton;
    View qualityHqButton;
    CardView ringtoneTypeCard;

    TextView musicLabel;
    TextView alarmLabel;
    TextView ringtoneLabel;
    TextView podcastLabel;

    /**
     * The four type flags mirror the stored preferences. They are set in loadSettings, flipped by
     * the toggle methods, and read by updateCardStates to colour the cards.
     */
    boolean musicEnabled;
    View qualityHqBgAlt;
    View cancelButton;
    boolean ringtoneEnabled;
    boolean alarmEnabled;
    boolean podcastEnabled;
    View infoButton;

    /**
     * Base name passed to MediaFiles.uniqueAudioName to suggest the editable name. It stays empty
     * when there are no arguments, and becomes null if the bundle it is read from lacks the key.
     */
    private String fileName = "";

    /**
     * Must run before loadSettings, updateCardStates and setupListeners, which all dereference
     * these fields. Both qualityHqBg and qualityHqBgAlt resolve the id bg_quality_hq.
     */
    private void bindViews(View root) {
        fileTypeLayout = root.findViewById(R.id.layout_file_type);
        qualityHqBgAlt = root.findViewById(R.id.bg_quality_hq);
        musicTypeCard = (CardView) root.findViewById(R.id.btn_type_music);
        ringtoneTypeCard = (CardView) root.findViewById(R.id.btn_type_ringtone);
        alarmTypeCard = (CardView) root.findViewById(R.id.btn_type_alarm);
        podcastTypeCard = (CardView) root.findViewById(R.id.btn_type_podcast);
        okButton = (TextView) root.findViewById(R.id.ok);
        cancelButton = root.findViewById(R.id.cancel);

        musicLabel = (TextView) root.findViewById(R.id.tv_type_music);
        alarmLabel = (TextView) root.findViewById(R.id.tv_type_alarm);
        ringtoneLabel = (TextView) root.findViewById(R.id.tv_type_ringtone);
        podcastLabel = (TextView) root.findViewById(R.id.tv_type_podcast);


        infoButton = root.findViewById(R.id.btn_info);

        nameEditText = (EditText) root.findViewById(R.id.nameEditText);
        folderText = (TextView) root.findViewById(R.id.folder);

        qualityMediumButton = root.findViewById(R.id.btn_quality_medium);
        qualityStandardButton = root.findViewById(R.id.btn_quality_standard);
        qualityHighButton = root.findViewById(R.id.btn_quality_high);
        qualityHqButton = root.findViewById(R.id.btn_quality_hq);

        qualityMediumBg = root.findViewById(R.id.bg_quality_medium);
        qualityStandardBg = root.findViewById(R.id.bg_quality_standard);
        qualityHighBg = root.findViewById(R.id.bg_quality_high);
        qualityHqBg = root.findViewById(R.id.bg_quality_hq);

        unlock1Button = root.findViewById(R.id.btn_unlock1);
        unlock2Button = root.findViewById(R.id.btn_unlock2);
    }

    private void setupListeners() {
        // One store is created per setup and captured by every listener below, so all taps write
        // through the same instance.
        PreferenceStore prefs = new PreferenceStore(getActivity());

        musicTypeCard.setOnClickListener(v -> toggleMusic(prefs, v));
        ringtoneTypeCard.setOnClickListener(v -> toggleRingtone(prefs, v));
        alarmTypeCard.setOnClickListener(v -> toggleAlarm(prefs, v));
        podcastTypeCard.setOnClickListener(v -> togglePodcast(prefs, v));

        infoButton.setOnClickListener(this::onInfoClicked);

        // Both unlock buttons close this dialog and call the host's unlockPremium. The cast throws
        // ClassCastException if the host is any other activity.
        unlock1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveEffectFileDialog.this.dismiss();
                EffectPlayingActivity activity = (EffectPlayingActivity) requireActivity();
                activity.unlockPremium();
            }
        });

        unlock2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveEffectFileDialog.this.dismiss();
                EffectPlayingActivity activity = (EffectPlayingActivity) requireActivity();
                activity.unlockPremium();
            }
        });

        // Each quality button selects its own background, clears the other three and stores its
        // index: medium 0, standard 1, high 2, HQ 3. No premium check happens here. A stored value
        // above 1 is lowered by loadSettings the next time the dialog opens without access.
        qualityMediumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qualityMediumBg.setSelected(true);
                qualityStandardBg.setSelected(false);
                qualityHighBg.setSelected(false);
                qualityHqBg.setSelected(false);
                prefs.putInt("saved_quality", 0);
            }
        });

        qualityStandardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qualityMediumBg.setSelected(false);
                qualityStandardBg.setSelected(true);
                qualityHighBg.setSelected(false);
                qualityHqBg.setSelected(false);
                prefs.putInt("saved_quality", 1);
            }
        });

        qualityHighButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qualityMediumBg.setSelected(false);
                qualityStandardBg.setSelected(false);
                qualityHighBg.setSelected(true);
                qualityHqBg.setSelected(false);
                prefs.putInt("saved_quality", 2);
            }
        });

        qualityHqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qualityMediumBg.setSelected(false);
                qualityStandardBg.setSelected(false);
                qualityHighBg.setSelected(false);
                qualityHqBg.setSelected(true);
                prefs.putInt("saved_quality", 3);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is used as typed. TextUtils.isEmpty rejects only a zero-length name, so
                // a name made of spaces passes. On rejection a toast appears and the dialog stays
                // open.
                String name = nameEditText.getText().toString();
                if (TextUtils.isEmpty(name)) {

                    ToastUtils.showToastResWithDuration(requireActivity(), R.string.file_name_notnull_msg, Toast.LENGTH_SHORT);

                } else {
                    EffectPlayingActivity activity = (EffectPlayingActivity) requireActivity();
                    // The save itself is left to the host activity, and this dialog only supplies
                    // the chosen name.
                    activity.saveRecording(name);
                    dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses. Choices already tapped stay stored because every tap
                // writes immediately.
                dismiss();
            }
        });
    }

    /**
     * Selected cards get a blue background with white text, and unselected ones get white with
     * dark grey text. Every call repaints all four cards from the flags, so it must follow
     * loadSettings.
     */
    private void updateCardStates() {
        int selectedBg = ContextCompat.getColor(requireContext(), R.color.md_blue_500);
        int selectedText = Color.WHITE;
        int unselectedBg = Color.WHITE;
        int unselectedText = ContextCompat.getColor(requireContext(), R.color.md_grey_800);

        musicTypeCard.setCardBackgroundColor(musicEnabled ? selectedBg : unselectedBg);
        musicLabel.setTextColor(musicEnabled ? selectedText : unselectedText);

        alarmTypeCard.setCardBackgroundColor(alarmEnabled ? selectedBg : unselectedBg);
        alarmLabel.setTextColor(alarmEnabled ? selectedText : unselectedText);

        podcastTypeCard.setCardBackgroundColor(podcastEnabled ? selectedBg : unselectedBg);
        podcastLabel.setTextColor(podcastEnabled ? selectedText : unselectedText);

        ringtoneTypeCard.setCardBackgroundColor(ringtoneEnabled ? selectedBg : unselectedBg);
        ringtoneLabel.setTextColor(ringtoneEnabled ? selectedText : unselectedText);
    }

    private void loadSettings() {
        // Handle file type layout
        if (MediaFiles.isAndroid11OrLater()) {
            // On Android 11 or later the file-type cards are hidden, but their flags are still
            // loaded and painted below.
            fileTypeLayout.setVisibility(View.GONE);
        } else {
            fileTypeLayout.setVisibility(View.VISIBLE);
        }

        boolean hasAccess = MediaFiles.hasPremiumAccess(requireContext());
        PreferenceStore prefs = new PreferenceStore(requireContext());
        int quality = prefs.getSavedQuality();

        // Example: a stored 3 with no premium access becomes 1 and is written back, and the
        // standard background is selected. The name suggestion then gets false for its quality
        // argument.
        if (!hasAccess && quality > 1) {
            quality = 1;
            prefs.putInt("saved_quality", quality);
        }

        // Only one background is marked selected, and a stored value outside 0 to 3 leaves none
        // selected.
        switch (quality) {
            case 0:
                qualityMediumBg.setSelected(true);
                break;
            case 1:
                qualityStandardBg.setSelected(true);
                break;
            case 2:
                qualityHighBg.setSelected(true);
                break;
            case 3:
                qualityHqBg.setSelected(true);
                break;
        }

        unlock1Button.setVisibility(hasAccess ? View.GONE : View.VISIBLE);
        unlock2Button.setVisibility(hasAccess ? View.GONE : View.VISIBLE);

        // Defaults apply when nothing is stored yet: music on, and ringtone, alarm and podcast
        // off.
        musicEnabled = prefs.getBoolean(PreferenceStore.effectTypeMusicKey, true);
        ringtoneEnabled = prefs.getBoolean(PreferenceStore.effectTypeRingtoneKey, false);
        alarmEnabled = prefs.getBoolean(PreferenceStore.effectTypeAlarmKey, false);
        podcastEnabled = prefs.getBoolean(PreferenceStore.effectTypePodcastKey, false);

        folderText.setText(AppConstants.studioDirectory);
        // The second argument is true only when the final quality is 3, so the suggestion follows
        // the capped value rather than the stored one.
        nameEditText.setText(MediaFiles.uniqueAudioName(fileName, quality == 3));
    }

    /**
     * Each toggle flips its flag, stores it at once under its own key and repaints all four cards.
     */
    private void toggleMusic(PreferenceStore store, View view) {
        musicEnabled = !musicEnabled;
        store.putBoolean(PreferenceStore.effectTypeMusicKey, musicEnabled);
        updateCardStates();
    }

    private void toggleRingtone(PreferenceStore store, View view) {
        ringtoneEnabled = !ringtoneEnabled;
        store.putBoolean(PreferenceStore.effectTypeRingtoneKey, ringtoneEnabled);
        updateCardStates();
    }

    private void toggleAlarm(PreferenceStore store, View view) {
        alarmEnabled = !alarmEnabled;
        store.putBoolean(PreferenceStore.effectTypeAlarmKey, alarmEnabled);
        updateCardStates();
    }

    private void togglePodcast(PreferenceStore store, View view) {
        podcastEnabled = !podcastEnabled;
        store.putBoolean(PreferenceStore.effectTypePodcastKey, podcastEnabled);
        updateCardStates();
    }

    private void onInfoClicked(View view) {
        showAudioTagInfo();
    }

    /**
     * The file name travels as an argument so it survives recreation of the fragment.
     */
    public static synchronized SaveEffectFileDialog newInstance(String filename) {
        SaveEffectFileDialog dialog = new SaveEffectFileDialog();
        Bundle args = new Bundle();
        args.putString(FILENAME_ARG, filename);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_save_effect_file, container, false);
    }

    /**
     * Opens a separate alert on top of this dialog. Its OK button closes only that alert, leaving
     * the save dialog as it was.
     */
    private void showAudioTagInfo() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_audio_tag_info, null, false);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
        dialogBuilder.setView(contentView);
        dialogBuilder.setTitle(R.string.audio_tag);
        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the argument, so onViewCreated can read either source with one key.
        outState.putString(FILENAME_ARG, fileName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets the back key close the dialog without saving.
        setCancelable(true);

        Window window = requireDialog().getWindow();
        // Full width, height of the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the inflated layout visible.
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an attached activity the method returns before any view is bound or any listener
        // is set.
        Context context = getActivity();
        if (context == null) {
            return;
        }

        Bundle args;
        // On first creation the name comes from the arguments. On recreation the saved state is
        // used instead, even if the arguments still hold a name.
        if (savedInstanceState == null) {
            args = getArguments();
            if (args != null) {
                fileName = args.getString(FILENAME_ARG);
            }
        } else {
            fileName = savedInstanceState.getString(FILENAME_ARG);
        }

        bindViews(view);
        loadSettings();
        updateCardStates();
        setupListeners();

        // Audio format adapter; it is not attached to any view
        new ArrayAdapter<>(context, R.layout.item_spinner, AppConstants.formatNames);

        // Build format name strings from resource IDs
        ArrayList<String> formatNameList = new ArrayList<>();
        // Resolves each id in formatNameResIds to a string in array order, so list position i
        // matches resource id i.
        for (int i = 0; i < AppConstants.formatNameResIds.length; i++) {
            formatNameList.add(getString(AppConstants.formatNameResIds[i]));
        }
    }
}
