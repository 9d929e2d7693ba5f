/*
 * Edits recording preferences in place: each control writes PreferenceStore as soon as it changes,
 * and OK only closes the sheet. onViewCreated runs in a fixed order. bindViews fills the view
 * fields, the four type flags are loaded (music defaults to true, the others false),
 * updateTypeColors paints the cards, and only then are listeners attached. The spinner and radio
 * group get their stored selection from prefs.getFileType() and bitRateKey before their listeners
 * are set. onViewCreated creates its own PreferenceStore, captured by the spinner and radio
 * listeners, separate from the one setupClickListeners creates for the toggles.
 */
package cc.milaren.voicechanger2.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.event.QualityChangeEvent;
import cc.milaren.voicechanger2.media.AppConstants;
import cc.milaren.voicechanger2.media.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Recording settings: four record-type toggles, an output-format spinner and a bitrate radio
 * group. Toggles only persist their booleans. Format and bitrate changes are saved to
 * PreferenceStore and then announced with a QualityChangeEvent on the default EventBus.
 */
public class RecordQualityDialog extends DialogFragment {
    /**
     * In-memory copies of the four record-type preferences; each toggle flips one, writes it back
     * and repaints from all four.
     */
    boolean ringtoneSelected;
    boolean alarmSelected;
    boolean podcastSelected;
    boolean musicSelected;
    View btnInfo;
    TextView tvTypeMusic;
    TextView tvTypeAlarm;
    TextView tvTypePodcast;
    TextView tvTypeRingtone;
    CardView btnTypeMusic;
    CardView btnTypeAlarm;
    CardView btnTypePodcast;
    CardView btnTypeRingtone;
    View layoutFileFormat;
    View firstDivider;
    View layoutFileType;
    /**
     * Holds the output-format list: its adapter is built on AppConstants.formatNames, and a
     * selected position is stored under fileTypeKey.
     */
    AppCompatSpinner bitrateSpinner;
    /**
     * Its checked id maps to a bitrate index from 0 to 5, stored under bitRateKey.
     */
    RadioGroup bitrateGroup;
    TextView okButton;

    public RecordQualityDialog() {
    }

    /**
     * Must run before updateTypeColors, setupClickListeners and the spinner and radio setup, which
     * all dereference these fields.
     */
    private void bindViews(View view) {
        this.layoutFileFormat = view.findViewById(R.id.layout_file_format);
        this.layoutFileType = view.findViewById(R.id.layout_file_type);
        this.firstDivider = view.findViewById(R.id.first_divider);
        this.btnTypeMusic = (CardView)view.findViewById(R.id.btn_type_music);
        this.btnTypeRingtone = (CardView)view.findViewById(R.id.btn_type_ringtone);
        this.btnTypeAlarm = (CardView)view.findViewById(R.id.btn_type_alarm);
        this.btnTypePodcast = (CardView)view.findViewById(R.id.btn_type_podcast);
        this.bitrateSpinner = (AppCompatSpinner)view.findViewById(R.id.spinner);
        this.bitrateGroup = (RadioGroup)view.findViewById(R.id.bitrateGroup);
        this.okButton = (TextView)view.findViewById(R.id.ok);
        this.tvTypeMusic = (TextView)view.findViewById(R.id.tv_type_music);
        this.tvTypeAlarm = (TextView)view.findViewById(R.id.tv_type_alarm);
        this.tvTypeRingtone = (TextView)view.findViewById(R.id.tv_type_ringtone);
        this.tvTypePodcast = (TextView)view.findViewById(R.id.tv_type_podcast);
        this.btnInfo = view.findViewById(R.id.btn_info);
    }

    private void setupClickListeners() {
        // One PreferenceStore built from getActivity() is captured by all four toggle lambdas; it
        // is created after the null check in onViewCreated.
        final PreferenceStore pref = new PreferenceStore(this.getActivity());
        this.btnTypeMusic.setOnClickListener((v) -> this.toggleMusic(pref, v));
        this.btnTypeRingtone.setOnClickListener((v) -> this.toggleRingtone(pref, v));
        this.btnTypeAlarm.setOnClickListener((v) -> this.toggleAlarm(pref, v));
        this.btnTypePodcast.setOnClickListener((v) -> this.togglePodcast(pref, v));
        this.btnInfo.setOnClickListener((v) -> onInfoClick(v));
    }

    /**
     * Selected cards get an md_blue_500 background with -1 text, and unselected ones a -1
     * background with md_grey_800 text; -1 is the packed ARGB value of opaque white.
     */
    private void updateTypeColors() {
        int selectedColor = ContextCompat.getColor(this.requireContext(), R.color.md_blue_500);
        int unselectedColor = ContextCompat.getColor(this.requireContext(), R.color.md_grey_800);

        this.btnTypeMusic.setCardBackgroundColor(this.musicSelected ? selectedColor : -1);
        this.tvTypeMusic.setTextColor(this.musicSelected ? -1 : unselectedColor);

        this.btnTypeAlarm.setCardBackgroundColor(this.alarmSelected ? selectedColor : -1);
        this.tvTypeAlarm.setTextColor(this.alarmSelected ? -1 : unselectedColor);

        this.btnTypePodcast.setCardBackgroundColor(this.podcastSelected ? selectedColor : -1);
        this.tvTypePodcast.setTextColor(this.podcastSelected ? -1 : unselectedColor);

        this.btnTypeRingtone.setCardBackgroundColor(this.ringtoneSelected ? selectedColor : -1);
        this.tvTypeRingtone.setTextColor(this.ringtoneSelected ? -1 : unselectedColor);
    }

    private void clearSpinnerListener() {
        bitrateSpinner.setOnItemSelectedListener(null);
    }

    /**
     * Flip, persist, repaint. Type toggles post no QualityChangeEvent, unlike format and bitrate
     * changes.
     */
    private void toggleMusic(PreferenceStore pref, View v) {
        // Example: with nothing stored, music starts true, so the first tap sets it false, saves
        // false and paints the card white with grey text.
        this.musicSelected = !this.musicSelected;
        pref.putBoolean(PreferenceStore.recordTypeMusicKey, musicSelected);
        this.updateTypeColors();
    }

    private void toggleRingtone(PreferenceStore pref, final View v) {
        this.ringtoneSelected = !this.ringtoneSelected;
        pref.putBoolean(PreferenceStore.recordTypeRingtoneKey, ringtoneSelected);
        this.updateTypeColors();
    }

    private void toggleAlarm(PreferenceStore pref, final View v) {
        this.alarmSelected = !this.alarmSelected;
        pref.putBoolean(PreferenceStore.recordTypeAlarmKey, alarmSelected);
        this.updateTypeColors();
    }

    private void togglePodcast(PreferenceStore pref, final View v) {
        this.podcastSelected = !this.podcastSelected;
        pref.putBoolean(PreferenceStore.recordTypePodcastKey, podcastSelected);
        this.updateTypeColors();
    }

    private void onInfoClick(View v) {
        this.showAudioTagInfo();
    }

    /**
     * No arguments are stored; everything shown comes from PreferenceStore when the view is
     * created.
     */
    public static synchronized RecordQualityDialog newInstance() {
        return new RecordQualityDialog();
    }

    private void showAudioTagInfo() {
        // Inflated with a null parent because AlertDialog.Builder attaches it; a new info dialog
        // is built on each tap.
        View view = this.getLayoutInflater().inflate(R.layout.dialog_audio_tag_info, (ViewGroup)null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.requireContext());
        builder.setView(view);
        builder.setTitle(R.string.audio_tag);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cancelable; every choice is saved when it is made, so closing with the back key loses
        // nothing.
        this.setCancelable(true);
        // Full width, height wrapping its content, with a transparent window background.
        this.requireDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A detached fragment binds nothing, since PreferenceStore and the adapter both need the
        // activity.
        if (this.getActivity() == null) {
            return;
        }
        this.bindViews(view);
        // The spinner has no listener while its adapter and stored selection are being set.
        this.clearSpinnerListener();
        final PreferenceStore prefs = new PreferenceStore(this.getActivity());
        // Defaults used when a key was never written: music on; ringtone, alarm and podcast off.
        this.musicSelected = prefs.getBoolean(PreferenceStore.recordTypeMusicKey, true);
        this.ringtoneSelected = prefs.getBoolean(PreferenceStore.recordTypeRingtoneKey, false);
        this.alarmSelected = prefs.getBoolean(PreferenceStore.recordTypeAlarmKey, false);
        this.podcastSelected = prefs.getBoolean(PreferenceStore.recordTypePodcastKey, false);
        this.updateTypeColors();
        this.setupClickListeners();
        ArrayAdapter formatAdapter = new ArrayAdapter(this.getActivity(), R.layout.item_spinner, AppConstants.formatNames);
        ArrayList formats = new ArrayList();

        for(int i = 0; i < AppConstants.formatNameResIds.length; ++i) {
            formats.add(this.getString(AppConstants.formatNameResIds[i]));
        }

        // The stored file type is used as a spinner position, so it must be a valid index into
        // formatNames; the bitrate index defaults to 2.
        int selectedFileType = prefs.getFileType();
        int bitRateIndex = prefs.getInt(PreferenceStore.bitRateKey, 2);
        this.bitrateSpinner.setAdapter(formatAdapter);
        this.bitrateSpinner.setSelection(selectedFileType);
        this.bitrateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The raw position is saved, so the order of AppConstants.formatNames defines what
                // each stored value means.
                prefs.putInt(PreferenceStore.fileTypeKey, position);
                // Posted after the write, so subscribers that read PreferenceStore see the new
                // format.
                EventBus.getDefault().post(new QualityChangeEvent());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Checked while the group has no listener, so restoring the stored index writes nothing
        // and posts no event.
        this.bitrateGroup.check(AppConstants.bitRateViewIds[bitRateIndex]);
        this.bitrateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int bitrate;
                // Example: tapping kbps256 stores 4 and kbps32 stores 0; 96, 192 and 320 give 1, 3
                // and 5. Any other id, such as -1 when the group is cleared, falls back to 2, the
                // same default used when reading.
                switch(checkedId) {
                    case R.id.kbps192:
                        bitrate = 3;
                        break;
                    case R.id.kbps256:
                        bitrate = 4;
                        break;
                    case R.id.kbps320:
                        bitrate = 5;
                        break;
                    case R.id.kbps96:
                        bitrate = 1;
                        break;
                    case R.id.kbps32:
                        bitrate = 0;
                        break;
                    default:
                        bitrate = 2;
                }

                // Written before the event is posted, as with the format spinner.
                prefs.putInt(PreferenceStore.bitRateKey, bitrate);
                EventBus.getDefault().post(new QualityChangeEvent());
            }
        });
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only closes the sheet; nothing is committed here because each control already
                // saved its value.
                RecordQualityDialog.this.dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_record_quality, container, false);
    }
}
