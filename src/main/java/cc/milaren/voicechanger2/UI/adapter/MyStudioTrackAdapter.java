/*
 * Lists recorded tracks on the studio screen and drives their row actions: a tap plays a track, a
 * long press starts multi-select, and the more button opens a menu for effects, ringtone, rename,
 * delete and share. Selection state lives in each Track's selected flag plus the adapter's
 * selectionMode and selectedCount, and changes are reported to MyStudioActivity through
 * updateSelection or setSelectedCount. Renaming moves the file on disk, updates the Track and
 * writes the new title and path to MediaStore before redrawing. The track whose id matches
 * PlayQueue.currentTrackId gets a blue title and an equalizer icon.
 */
package cc.milaren.voicechanger2.UI.adapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.MyStudioActivity;
import cc.milaren.voicechanger2.music.model.Track;
import cc.milaren.voicechanger2.music.queue.PlayQueue;
import cc.milaren.voicechanger2.media.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class MyStudioTrackAdapter extends RecyclerView.Adapter<MyStudioTrackAdapter.MyStudioTrackViewHolder> {

    /**
     * Shared by every instance and set once, by the first constructor that finds either still
     * null; playingTint colors the equalizer while playback runs, defaultTint while it does not.
     */
    private static ColorStateList playingTint, defaultTint;
    private ArrayList<Track> tracks = new ArrayList<>();
    private MyStudioActivity activity;
    /**
     * True while rows show checkboxes instead of the more button; a long press sets it and
     * clearSelection resets it, and being public it can also be read or set from outside.
     */
    public boolean selectionMode = false;
    /**
     * Number of tracks flagged selected, kept in step by each toggle, the long press and
     * selectAll; this is the count updateSelection receives.
     */
    private int selectedCount = 0;

    public MyStudioTrackAdapter(MyStudioActivity activity) {
        this.activity = activity;
        if (defaultTint == null || playingTint == null) {
            initColors(activity);
        }
    }

    private static void initColors(Context context) {
        defaultTint =
                ColorStateList.valueOf(context.getResources().getColor(R.color.md_grey_700));

        playingTint =
                ColorStateList.valueOf(context.getResources().getColor(R.color.md_blue_500));
    }

    @Override
    public MyStudioTrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_my_studio_track, parent, false);
        return new MyStudioTrackViewHolder(v);
    }


    /**
     * Looks up the track by the position captured when the row was bound, then routes each menu id
     * to an action; an id not matched shows a placeholder toast, and every click is reported as
     * handled by returning true.
     */
    private void showTrackMenu(int position, View v) {
        final Track track = tracks.get(position);
        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        popupMenu.getMenuInflater().inflate(R.menu.my_studio_track_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int i = item.getItemId();
                if (i == R.id.menu_effect) {
                    activity.openEffectPlayer(track);
                } else if (i == R.id.menu_set_ringstone) {
                    // Setting a ringtone needs the write-settings permission on Android 6.0+
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
                        // Without the grant, only the system screen for granting it to this
                        // package opens; the ringtone is set on a later choice of this item, once
                        // canWrite returns true.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else {
                        MyStudioActivity.setAsRingtone(activity, track);
                    }
                } else if (i == R.id.menu_rename) {
                    showRenameDialog(track);
                } else if (i == R.id.menu_delete) {
                    activity.requestDeleteTrack(track);
                } else if (i == R.id.menu_share) {
                    MyStudioActivity.shareTrack(activity, track);
                } else {
                    ToastUtils.showShortToast(activity, "We will update this function soon");
                }

                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Builds a rename dialog whose text field starts with the current title; the builder's
     * positive listener does nothing, and the real one is attached after show because getButton
     * returns the button only once the dialog is shown.
     */
    private void showRenameDialog(final Track track) {
        View renameDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_rename_track_file, null, false);
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(renameDialogView)
                .setTitle(R.string.rename)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        final EditText editText = (EditText) renameDialogView.findViewById(R.id.trackEditText);
        editText.setText(track.getTitle());

        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.show();

        // The positive button is overridden so the dialog stays open on invalid input
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An unchanged name skips every check and just closes the dialog; each early
                // return below leaves it open so the user can correct the name.
                String fileName = editText.getText().toString();
                if (!fileName.equals(track.getTitle())) {
                    if (TextUtils.isEmpty(fileName)) {
                        ToastUtils.showLongToastRes(activity, R.string.please_enter_file_name);
                        return;
                    }

                    String currentPath = track.getPath();
                    // A path with no slash has no folder part from which to build the new path, so
                    // nothing is renamed and the dialog stays open.
                    if (currentPath.lastIndexOf("/") == -1) {
                        return;
                    }

                    // The old extension is kept: for "/sdcard/Rec/a.wav" and the name "b" the new
                    // path is "/sdcard/Rec/b.wav". A file name with no dot has none to keep.
                    int dot = currentPath.lastIndexOf(".");
                    String fileType = dot > currentPath.lastIndexOf("/") ? currentPath.substring(dot) : "";
                    Log.d("StudioRename", fileType);
                    String newFilePath = currentPath.substring(0, currentPath.lastIndexOf("/") + 1) + fileName + fileType;

                    // An existing file at the new path stops the rename before renameTo runs, and
                    // the dialog stays open.
                    if (new File(newFilePath).exists()) {
                        ToastUtils.showLongToastRes(activity, R.string.file_name_is_already_exists);
                        return;
                    }
                    // The Track, its MediaStore row and the list are updated only once the file
                    // has actually moved; on failure the Track keeps its old title and path and
                    // the dialog still closes.
                    if (new File(track.getPath()).renameTo(new File(newFilePath))) {
                        track.setTitle(fileName);
                        track.setPath(newFilePath);
                        updateMediaStore(track);
                        ToastUtils.showLongToastRes(activity, R.string.file_successfully_renamed);
                        notifyDataSetChanged();
                    } else {
                        ToastUtils.showLongToastRes(activity, R.string.file_not_successfully_renamed);
                    }
                }
                alertDialog.cancel();
            }
        });
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public void onBindViewHolder(MyStudioTrackViewHolder holder, final int position) {

        final Track track = tracks.get(position);
        holder.titleView.setText(track.getTitle());
        // The HD badge shows only when the text from the path's last dot is exactly ".wav";
        // "/r/a.mp3", "/r/a.WAV" and a path with no dot all hide it.
        if (track.getPath().lastIndexOf(".") != -1) {
            String fileType = track.getPath().substring(track.getPath().lastIndexOf("."));
            if (fileType.equals(".wav")) {
                holder.hdIcon.setVisibility(View.VISIBLE);
            } else {
                holder.hdIcon.setVisibility(View.GONE);
            }
        } else {
            holder.hdIcon.setVisibility(View.GONE);
        }
        // Odd positions get md_grey_50 and even ones md_grey_100, alternating the row shades.
        if ((position & 1) == 1) {
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.md_grey_50));
        } else {
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.md_grey_100));
        }
        // Only the row whose track id equals the id PlayQueue holds as current gets the blue title
        // and a visible equalizer icon; every other row is reset to grey with the icon gone, since
        // views are recycled.
        if (track.getId() == PlayQueue.currentTrackId) {
            holder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.md_blue_500));
            holder.playingIcon.setVisibility(View.VISIBLE);
            // The drawable is fetched on each bind; while the activity reports playback it gets
            // playingTint and its animation is started, otherwise it gets defaultTint and stays
            // still.
            AnimationDrawable playing = (AnimationDrawable) ContextCompat.getDrawable(activity, R.drawable.ic_equalizer_anim);
            if (activity.isPlaying()) {
                DrawableCompat.setTintList(playing, playingTint);
                holder.playingIcon.setImageDrawable(playing);
                playing.start();
            } else {
                DrawableCompat.setTintList(playing, defaultTint);
                holder.playingIcon.setImageDrawable(playing);
            }
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.md_grey_700));
            holder.playingIcon.setVisibility(View.GONE);
        }
        // Whole seconds are split into minutes and seconds and written digit by digit: 125000 ms
        // is 125 s, that is 2 min 5 s, shown as "02:05".
        int duration = track.getDuration() / 1000; // Seconds
        int second = duration % 60;
        int minutes = (duration) / 60;
        String durationText = "";
        durationText += minutes / 10;
        durationText += minutes % 10;
        durationText += ":";
        durationText += second / 10;
        durationText += second % 10;
        holder.durationView.setText(durationText);

        // A long press outside selection mode turns the mode on, selects only this row with a
        // count of 1 and tells the activity whether that one row is already every row; while
        // selecting, it returns false and changes nothing.
        holder.itemLayoutClick.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectionMode) return false;
                activity.setMultiSelectMode(true);
                selectedCount = 1;
                activity.updateSelection(selectedCount, tracks.size() == 1);
                selectionMode = true;
                track.setSelected(true);
                notifyDataSetChanged();
                return true;
            }
        });

        // notifyDataSetChanged rebinds all rows through here, so entering or leaving selection
        // swaps the checkbox and more button on every row at once.
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.GONE);
            holder.checkBox.setChecked(track.isSelected());
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
        }

        // The checkbox has already toggled its own check by the time this runs, so only the track
        // flag and the count change; the all-selected flag is true when the count equals the list
        // size, e.g. 3 of 3.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!track.isSelected()) {
                    selectedCount++;
                    track.setSelected(true);
                    activity.updateSelection(selectedCount, selectedCount == tracks.size());
                } else {
                    selectedCount--;
                    track.setSelected(false);
                    activity.updateSelection(selectedCount, selectedCount == tracks.size());
                }
            }
        });

        // Outside selection the track is played with the whole list passed along; inside it, a row
        // tap toggles like the checkbox and also sets the box, which did not receive this click.
        holder.itemLayoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectionMode) {
                    activity.playTrack(track, tracks);
                } else {
                    if (!track.isSelected()) {
                        selectedCount++;
                        track.setSelected(true);
                    } else {
                        selectedCount--;
                        track.setSelected(false);
                    }
                    holder.checkBox.setChecked(track.isSelected());
                    activity.updateSelection(selectedCount, selectedCount == tracks.size());
                }
            }
        });
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTrackMenu(position, view);
            }
        });
    }

    /**
     * Returns a new list of the tracks whose flag is set, in list order, or an empty list when
     * none are.
     */
    public ArrayList<Track> getSelectedTracks() {
        ArrayList<Track> selectedTracks = new ArrayList<>();
        for (Track track : tracks) {
            if (track.isSelected()) {
                selectedTracks.add(track);
            }
        }
        return selectedTracks;
    }

    /**
     * Does nothing when not in selection mode; otherwise leaves the mode, clears every track's
     * flag and redraws so the checkboxes disappear.
     */
    public void clearSelection() {
        if (!selectionMode) return;
        selectionMode = false;
        for (Track track : tracks) {
            track.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets or clears every track's flag, sets the count to the list size or to zero and reports it
     * with setSelectedCount; selectionMode is left as it is.
     */
    public void selectAll(Boolean selected) {
        for (Track track : tracks) {
            track.setSelected(selected);
        }
        selectedCount = selected?tracks.size():0;
        activity.setSelectedCount(selected?tracks.size():0);
        notifyDataSetChanged();
    }

    static class MyStudioTrackViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, durationView;
        LinearLayout itemLayout, itemLayoutClick;
        AppCompatImageView moreButton;
        ImageView playingIcon, hdIcon;
        AppCompatCheckBox checkBox;

        public MyStudioTrackViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            durationView = (TextView) itemView.findViewById(R.id.duration);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.itemLayout);
            itemLayoutClick = (LinearLayout) itemView.findViewById(R.id.itemLayoutClick);
            moreButton = (AppCompatImageView) itemView.findViewById(R.id.buttonMore);
            playingIcon = (ImageView) itemView.findViewById(R.id.playingState);
            hdIcon = (ImageView) itemView.findViewById(R.id.iv_hd);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkBox);
        }
    }

    /**
     * Writes the track's title and path to the MediaStore audio row whose _id is the track's id
     * and returns how many rows were updated, 0 when no row has that id.
     */
    public int updateMediaStore(Track track) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("title", track.getTitle());
        localContentValues.put("_data", track.getPath());

        return this.activity.getContentResolver().update(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                localContentValues,
                "_id = ?",
                new String[]{""
                        + track.getId()});
    }

    /**
     * Copies the given tracks into the adapter's own list and redraws every row.
     */
    public void setTracks(ArrayList<Track> tracks) {
        this.tracks.clear();
        this.tracks.addAll(tracks);
        notifyDataSetChanged();
    }
}
