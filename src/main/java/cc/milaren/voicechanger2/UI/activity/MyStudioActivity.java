/*
 * Hosts the studio screen: a two-tab pager of saved tracks, a mini player built on one
 * MediaPlayer, and multi-select deletion. Playback state lives in the static PlayQueue and in
 * playerPrepared, and changes are posted on EventBus so the fragments can refresh. Every play
 * request releases the old player and synchronously prepares a new one; a 250 ms timer mirrors the
 * position onto the seek bar. Deletion uses a MediaStore consent request on Android 11 and later,
 * answered in onActivityResult, and a confirmation dialog on older releases. onCreate must bind
 * the views before loadAds, setupViews and setupListeners run.
 */
package cc.milaren.voicechanger2.UI.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.database.SongDao;
import cc.milaren.voicechanger2.event.TrackStateChangedEvent;
import cc.milaren.voicechanger2.event.TrackChangeEvent;
import cc.milaren.voicechanger2.event.SongDeletedEvent;
import cc.milaren.voicechanger2.media.AppConstants;
import cc.milaren.voicechanger2.media.AudioUtils;
import cc.milaren.voicechanger2.media.MediaFiles;
import cc.milaren.voicechanger2.media.ToastUtils;
import cc.milaren.voicechanger2.browse.EffectsChangeFragment;
import cc.milaren.voicechanger2.browse.RecordingsFragment;
import cc.milaren.voicechanger2.browse.SelectableFragment;
import cc.milaren.voicechanger2.music.model.Track;
import cc.milaren.voicechanger2.music.queue.PlayQueue;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MyStudioActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, ViewPager.OnPageChangeListener {

    /**
     * Requested as a whole in onStart on every release from API 23 up; hasStoragePermissions
     * checks only a prefix of each array.
     */
    public static final String[] legacyPermissions = { READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO };

    /**
     * Only read by hasStoragePermissions, for API 30 and later.
     */
    public static final String[] scopedPermissions = { READ_EXTERNAL_STORAGE, RECORD_AUDIO };
    @BindView(R.id.toolBar)
    protected Toolbar toolBar;
    @BindView(R.id.toolBarMulti)
    protected Toolbar toolBarMulti;
    @BindView(R.id.viewPager)
    protected ViewPager viewPager;
    @BindView(R.id.smartTabLayout)
    protected SmartTabLayout smartTabLayout;
    @BindView(R.id.playingSeekBar)
    protected SeekBar playingSeekBar;
    @BindView(R.id.playBackButton)
    protected ImageView playBackButton;
    @BindView(R.id.toggleButton)
    protected ImageView toggleButton;
    @BindView(R.id.playNextButton)
    protected ImageView playNextButton;
    @BindView(R.id.trackTitle)
    protected TextView trackTitle;
    @BindView(R.id.playingTime)
    protected TextView playingTime;
    @BindView(R.id.totalTime)
    protected TextView totalTime;
    @BindView(R.id.miniBoxLayout)
    protected LinearLayout miniBoxLayout;
    @BindView(R.id.selectAllCheckBox)
    protected AppCompatCheckBox selectAllCheckBox;
    @BindView(R.id.selectNumberText)
    protected TextView selectNumberText;
    /**
     * Non-null from onCreate until onDestroy; listeners test it to skip view access after the
     * views are unbound.
     */
    private Unbinder unbinder;
    @BindView(R.id.statusBar)
    protected FrameLayout statusBar;
    @BindView(R.id.mainLayout)
    protected LinearLayout mainLayout;

    private MediaPlayer mediaPlayer;
    private Timer progressTimer;
    /**
     * True only after setDataSource, prepare and start all succeeded; until then position reads
     * give 0, seeks give -1, and togglePlayPause starts the current track anew.
     */
    private boolean playerPrepared = false;
    /**
     * Read in onCreate and again in every onResume, so it follows a premium purchase made while
     * the screen was in the background.
     */
    private boolean adsRemoved;
    @BindView(R.id.adView)
    protected AdView adView;
    @BindView(R.id.layout_ads)
    protected View layout_ads;

    /**
     * Filled by requestDeleteTrack or requestDeleteTracks just before the consent request is sent,
     * and read back in onActivityResult once the user answers, so a new request replaces the ids
     * of any earlier one.
     */
    private ArrayList<Long> deletedTrackIds = new ArrayList<>();
    @BindView(R.id.tv_ads_loading)
    protected View tv_ads_loading;

    /**
     * The settings page is opened for a fixed package name, not for getPackageName(); used by the
     * permission-denied dialog.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:cc.milaren.voicechanger"));
            startActivity(intent);
        }
    /**
     * Pre-Android 11 path after the user confirms: ids are passed to AudioUtils.deleteFiles as
     * decimal strings, e.g. id 42 becomes "42". Afterwards the event lets lists reload, the normal
     * toolbar returns and the visible tab's selection is cleared.
     */
    private void deleteSelectedTracks(ArrayList tracks, DialogInterface dialog, int which) {
            String[] trackList = new String[tracks.size()];
            for (int i = 0; i < tracks.size(); i++) {
                trackList[i] = ""+((Track) tracks.get(i)).getId();
            }
            AudioUtils.deleteFiles(this, trackList);
            EventBus.getDefault().post(new SongDeletedEvent());
            setMultiSelectMode(false);
            if (pagerAdapter != null) {
                ((SelectableFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).clearSelection();
            }
        }

    /**
     * Runs on the Timer's own thread every 250 ms. Position is in milliseconds and the seek bar
     * counts whole seconds, so 61500 ms becomes 61; the resulting progress change updates
     * playingTime but, not being from the user, never seeks.
     */
    class ProgressUpdateTask extends TimerTask {
            @Override
            public void run() {
                int position = getPlaybackPosition() / 1000;
                playingSeekBar.setProgress(position);
            }
        }

    /**
     * Created in setupViews and set to null in onDestroy; every caller checks it before asking for
     * a fragment.
     */
    FragmentPagerItemAdapter pagerAdapter;

    /**
     * The ringtone URI is the external audio content URI with the track's MediaStore id appended,
     * e.g. id 42 gives ".../audio/media/42". A null track does nothing, and any exception is only
     * logged, so the caller gets no failure signal.
     */
    public static void setAsRingtone(Context context, Track track) {
        if (track == null) {
            return;
        }
        try {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
                    Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + track.getId()));
            ToastUtils.showShortToast(context, String.format(context.getString(R.string.set_as_ringtone_result), track.getTitle()));
        } catch (Exception e) {
            Log.d("Set as Ringtone failed:", e.getMessage());
        }
    }

    /**
     * The chooser title joins the app name and the track title as "name :title"; a null track is
     * ignored and exceptions only print a stack trace.
     */
    public static void shareTrack(Context context, Track track) {
        if (track == null) {
            return;
        }
        try {
            context.startActivity(Intent.createChooser(createShareIntent(track.getPath(), context), context.getString(R.string.app_name)+" :"+track.getTitle()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-track delete for releases before Android 11; the file and row go through
     * deleteTrackById and the event is posted only when OK is pressed.
     */
    private void confirmDeleteTrack(Track track) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_delete)
                .setMessage(R.string.delete_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteTrackById(MyStudioActivity.this, track.getId());
                        EventBus.getDefault().post(new SongDeletedEvent());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Builds the ACTION_SEND intent for one audio file path.
     */
    public static Intent createShareIntent(String str, Context context) {
        try {
            // The read grant lets the receiving app read the content
            // URI. The FileProvider authority must equal the package name. A path outside its
            // configured roots throws IllegalArgumentException, which gives a toast and an empty
            // Intent.
            return new Intent().setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName(), new File(str))).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setType("audio/*");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            ToastUtils.showLongToastRes(context, R.string.msg_cant_share);
            return new Intent();
        }
    }

    public static void deleteTrackById(Context context, int id) {
        String[] proj = {"_id", "_data"};
        String selectionClause = "_id IN (" + id + ")";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, proj, selectionClause, null, null);
            if (cursor != null) {
                context.getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, selectionClause, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(1);
                    try {
                        File file = new File(name);
                        file.delete();
                        cursor.moveToNext();
                    } catch (SecurityException e) {
                        cursor.moveToNext();
                    } catch (NullPointerException e2) {
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
            ToastUtils.showLongToastRes(context, R.string.file_deleted);
        } catch (SecurityException ignored) {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Multi-track delete. On Android 11 and later the system shows its own consent dialog and the
     * answer comes back to onActivityResult as request code 189; earlier releases show the app's
     * own confirmation. Any exception, such as a failed createDeleteRequest, is only printed.
     */
    private void requestDeleteTracks(ArrayList<Track> tracks){
        try {
            if(MediaFiles.isAndroid11OrLater()) {
                // Android11 delete files by [MediaStore API].
                ArrayList<Uri> urisToModify = new ArrayList<>();
                deletedTrackIds.clear();
                for(Track track: tracks) {
                    deletedTrackIds.add(Long.valueOf(track.getId()));
                    Uri uri = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, track.getId());
                    urisToModify.add(uri);
                }
                PendingIntent permissionIntent = MediaStore.createDeleteRequest(getContentResolver(), urisToModify);
                startIntentSenderForResult(permissionIntent.getIntentSender(), 189, null, 0, 0, 0);
            } else {
                showDeleteConfirmDialog(tracks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns whole seconds into minutes:seconds: 65 gives "01:05", and minutes are not wrapped into
     * hours, so 3725 gives "62:05".
     */
    private String formatTime(int seconds) {
        int sec = seconds % 60;
        int min = seconds / 60;
        if (min < 10) {
            return String.format("%02d:%02d", min, sec);
        } else {
            return String.format("%d:%02d", min, sec);
        }
    }

    /**
     * Below API 23 no check is made and it returns true. For API 23 to 29 the loop stops one entry
     * short, so only the two storage permissions are checked; from API 30 only
     * READ_EXTERNAL_STORAGE is checked.
     */
    private boolean hasStoragePermissions(){
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.M && sdkVersion < Build.VERSION_CODES.R){
            for(int i = 0; i < legacyPermissions.length-1; i++) {
                if (checkSelfPermission(legacyPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        if(sdkVersion >= Build.VERSION_CODES.R) {
            for(int i = 0; i < scopedPermissions.length-1; i++) {
                if (checkSelfPermission(scopedPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Skipped for premium users. A failed load hides the loading label, but only while the views
     * are still bound.
     */
    private void loadAds() {
        if (adsRemoved)
            return;
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (unbinder != null) {
                    tv_ads_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("studiodebug","onAdLoaded");
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Each call creates a fresh player; callers release the previous one first. This activity is
     * registered for every callback, though only completion changes the UI.
     */
    private void initMediaPlayer() {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();
            mediaPlayer.setAudioAttributes(audioAttributes);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
        }

    private void initExtras() {
    }

    /**
     * The menu is cleared before inflating so a repeated call would not stack duplicate items. The
     * player exists before updateNowPlaying reads its position; the offscreen limit of 2 keeps
     * both tab fragments alive, which onPageScrolled relies on when it clears both.
     */
    private void setupViews() {
        Menu menu = toolBarMulti.getMenu();
        menu.clear();
        getMenuInflater().inflate(R.menu.multiselect_menu, menu);

        initMediaPlayer();
        updateMiniBox();
        updateNowPlaying();

        setSupportActionBar(toolBar);
        setTitle(R.string.my_studio);
        toolBar.setTitleTextColor(Color.WHITE);
        toolBar.setVisibility(View.VISIBLE);
        toolBarMulti.setVisibility(View.GONE);

        FragmentPagerItems.Creator pages = FragmentPagerItems.with(this);
        pages.add(R.string.effect_changed, EffectsChangeFragment.class);
        pages.add(R.string.recordings, RecordingsFragment.class);
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages.create());
        viewPager.setAdapter(pagerAdapter);
        smartTabLayout.setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(2);
        // First tick after 250 ms, then every 250 ms until onDestroy cancels the timer.
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new ProgressUpdateTask(), 250, 250);
    }

    /**
     * Both navigation buttons route through onBackPressed so the visible fragment decides what
     * back means.
     */
    private void setupListeners() {
        toolBarMulti.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        playBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Previous and next only act when the queue has a neighbour; playTrackNow does not
                // post TrackChangeEvent itself, so it is posted here.
                if(PlayQueue.hasPrevious()) {
                    playTrackNow(PlayQueue.previous());
                    EventBus.getDefault().post(new TrackChangeEvent());
                    updateNowPlaying();
                }
            }
        });
        toggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        playNextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(PlayQueue.hasNext()) {
                    playTrackNow(PlayQueue.next());
                    EventBus.getDefault().post(new TrackChangeEvent());
                    updateNowPlaying();
                }
            }
        });

        // Progress is in seconds, so a user drag to 90 seeks to 90000 ms; seekTo ignores it if no
        // track is prepared.
        playingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(unbinder != null) {
                    playingTime.setText(formatTime(progress));
                    if (fromUser)
                        seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        viewPager.addOnPageChangeListener(this);

        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagerAdapter != null) {
                    ((SelectableFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).setAllSelected(selectAllCheckBox.isChecked());
                }
            }
        });

        // Any item in the multi-select menu leads to the delete request.
        toolBarMulti.setOnMenuItemClickListener(item -> onMultiSelectMenuItem(item));
    }

    /**
     * The mini player is shown only while PlayQueue holds tracks.
     */
    private void updateMiniBox() {
        miniBoxLayout.setVisibility(PlayQueue.hasTracks() ? View.VISIBLE : View.GONE);
    }

    /**
     * Duration is in milliseconds and the bar in seconds: 185000 ms gives a max of 185 and a total
     * of "03:05". Nothing changes when no track is current.
     */
    private void updateNowPlaying() {
        if (PlayQueue.currentTrack != null) {
            trackTitle.setText(PlayQueue.currentTrack.getTitle());
            int totalSeconds = PlayQueue.currentTrack.getDuration() / 1000;
            totalTime.setText(formatTime(totalSeconds));
            playingTime.setText(formatTime(getPlaybackPosition()/ 1000));
            playingSeekBar.setMax(totalSeconds);
            playingSeekBar.setProgress(getPlaybackPosition() / 1000);
        }
    }

    /**
     * Reads the selection of the visible tab; an empty selection only shows a toast. Returning
     * false reports the click as not consumed.
     */
    private boolean onMultiSelectMenuItem(MenuItem item) {

        if (pagerAdapter != null) {
            ArrayList<Track> tracks = ((SelectableFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).getSelectedItems();
            if (tracks.isEmpty()) {
                ToastUtils.showLongToastRes(this, R.string.msg_no_item_selected);
            } else {
                requestDeleteTracks(tracks);
            }
        }
        return false;
    }
    /**
     * Gives outside callers the default back handling, which onBackPressed bypasses while the
     * pager adapter exists.
     */
    public void superOnBackPressed() {
            super.onBackPressed();
        }

    /**
     * Starts a new queue from trackList with track as current, then plays it. The UI and
     * TrackChangeEvent are updated before preparing, so they show the new track even if preparing
     * fails; in that case playerPrepared stays false and a toast is shown.
     */
    public void playTrack(Track track, ArrayList<Track> trackList) {
        playerPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        PlayQueue.setQueue(track, trackList);
        EventBus.getDefault().post(new TrackChangeEvent());
        updateNowPlaying();
        updateMiniBox();
        try {
            initMediaPlayer();
            mediaPlayer.setDataSource(track.getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            EventBus.getDefault().post(new TrackStateChangedEvent());
            if (!isPlaying()) {
                toggleButton.setImageResource(R.drawable.ic_play_play);
            } else {
                toggleButton.setImageResource(R.drawable.ic_play_pause);
            }
            playerPrepared = true;
        } catch (Exception e) {
            ToastUtils.showLongToastRes(this, R.string.msg_cant_play);
        }
    }

    /**
     * Returns false instead of throwing when the player is missing or in a state that rejects
     * pause.
     */
    public boolean pausePlayback() {
        try {
            this.mediaPlayer.pause();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Plays one track without touching the queue. prepare() blocks the calling thread until the
     * file is ready; any failure leaves playerPrepared false, so a later toggle retries this
     * method.
     */
    public void playTrackNow(Track track) {
        updateMiniBox();
        this.playerPrepared = false;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
        }
        try {
            Log.d("studiodebug","recordTrack.url : "+track.getTitle());
            initMediaPlayer();
            this.mediaPlayer.setDataSource(track.getPath());
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            if (!isPlaying()) {
                toggleButton.setImageResource(R.drawable.ic_play_play);
            } else {
                toggleButton.setImageResource(R.drawable.ic_play_pause);
            }
            EventBus.getDefault().post(new TrackStateChangedEvent());
            this.playerPrepared = true;
        } catch (Exception e) {
            Log.d("studiodebug1",e.getMessage());
            e.printStackTrace();
            ToastUtils.showLongToastRes(this, R.string.msg_cant_play);
        }
    }

    /**
     * Returns milliseconds, or 0 before a successful prepare, with no player, or when the player
     * throws.
     */
    public int getPlaybackPosition() {
        if (!this.playerPrepared) {
            return 0;
        }
        try {
            if (this.mediaPlayer == null) {
                return 0;
            }
            return this.mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Takes milliseconds and returns the same value, or -1 when nothing is prepared or the player
     * rejects the seek.
     */
    public int seekTo(int pos) {
        if (!this.playerPrepared) {
            return -1;
        }
        try {
            this.mediaPlayer.seekTo(pos);
            return pos;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The text is the count followed by "item selected", e.g. "3 item selected", for any count.
     */
    public void updateSelection(int count, boolean isAllSelected) {
        selectNumberText.setText(count + " item selected");
        selectAllCheckBox.setChecked(isAllSelected);
    }

    /**
     * Confirmation for several tracks on releases before Android 11; OK deletes through
     * deleteSelectedTracks, cancel only closes the dialog. Always returns true.
     */
    public boolean showDeleteConfirmDialog(ArrayList<Track> tracks) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.delete_message);
        builder.setTitle(R.string.confirm_delete);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> deleteSelectedTracks(tracks, dialog, which));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
        return true;
    }
    /**
     * start() on a completed player plays the track again from the beginning, which is what
     * toggling after completion does.
     */
    public boolean resumePlayback() {
        try {
            this.mediaPlayer.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Exactly one of the two toolbars is shown at a time.
     */
    public void setMultiSelectMode(boolean isMultiSelect) {
        toolBarMulti.setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
        toolBar.setVisibility(isMultiSelect ? View.GONE : View.VISIBLE);
    }

    public void setSelectedCount(int count) {
        selectNumberText.setText(count + " item selected");
    }

    /**
     * Called for every scroll step, so swiping between tabs leaves multi-select mode and clears
     * the selection on both pages, not only the visible one.
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {
        toolBar.setVisibility(View.VISIBLE);
        toolBarMulti.setVisibility(View.GONE);

        if (pagerAdapter != null) {
            ((SelectableFragment) pagerAdapter.instantiateItem(viewPager, 0)).clearSelection();
            ((SelectableFragment) pagerAdapter.instantiateItem(viewPager, 1)).clearSelection();
        }
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }


    /**
     * With a prepared player it flips play and pause, then sets the icon from the real state
     * afterwards, so a failed resume still shows the play icon. Without a prepared player it
     * starts PlayQueue.currentTrack from the beginning, or does nothing if there is none.
     */
    public void togglePlayPause() {
        boolean hasStarted = false;
        if (playerPrepared){
            hasStarted = true;

            if (isPlaying()) {
                pausePlayback();
            } else {
                resumePlayback();
            }
            if (!isPlaying()) {
                toggleButton.setImageResource(R.drawable.ic_play_play);
            } else {
                toggleButton.setImageResource(R.drawable.ic_play_pause);
            }
            EventBus.getDefault().post(new TrackStateChangedEvent());
        }
        if (!hasStarted && PlayQueue.currentTrack != null){
            playTrackNow(PlayQueue.currentTrack);
        }
    }

    /**
     * Single-track form of requestDeleteTracks. It answers as 188, and deletedTrackIds holds just
     * this id.
     */
    public void requestDeleteTrack(Track track) {
        // Any exception, including a failed consent request, is only printed.
        try {
            if(MediaFiles.isAndroid11OrLater()) {
                // Android11 delete files by [MediaStore API].
                deletedTrackIds.clear();
                deletedTrackIds.add(Long.valueOf(track.getId()));
                ArrayList<Uri> urisToModify = new ArrayList<>();
                Uri uri = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, track.getId());
                urisToModify.add(uri);

                PendingIntent permissionIntent = MediaStore.createDeleteRequest(getContentResolver(), urisToModify);
                startIntentSenderForResult(permissionIntent.getIntentSender(), 188, null, 0, 0, 0);
            } else {
                confirmDeleteTrack(track);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an accepted request updates the app database; a refusal leaves deletedTrackIds and the
     * UI as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {

        super.onActivityResult(requestCode, resultCode, returnIntent);
        // 188: single track delete request, 189: multi-selection delete request
        if(requestCode == 188 && resultCode == RESULT_OK){
            if(!deletedTrackIds.isEmpty()) {
                // A single-track request stores exactly one id, so only the first entry is
                // removed.
                SongDao.getInstance(this).deleteSong(deletedTrackIds.get(0));
            }
            ToastUtils.showLongToastRes(this, R.string.file_deleted);
            EventBus.getDefault().post(new SongDeletedEvent());
        }
        if(requestCode == 189 && resultCode == RESULT_OK){
            if(!deletedTrackIds.isEmpty()) {
                SongDao.getInstance(this).deleteSongs(deletedTrackIds);
            }
            // The count shown is every id that was sent.
            ToastUtils.showLongToast(this, getString(R.string.msg_files_deleted, deletedTrackIds.size()));
            EventBus.getDefault().post(new SongDeletedEvent());
            setMultiSelectMode(false);
            if (pagerAdapter != null) {
                ((SelectableFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).clearSelection();
            }
        }

    }

    /**
     * While the pager exists, back is always handed to the visible fragment, which may leave
     * selection mode or call superOnBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (pagerAdapter == null) {
            super.onBackPressed();
        } else {
            ((SelectableFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).handleBackPressed();
        }
    }

    /**
     * Registered but unused; local files give no useful buffering progress here.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }

    /**
     * At the end of a track the player is no longer playing, so the icon turns to play;
     * playerPrepared stays true, so the next toggle replays the same track rather than advancing
     * the queue.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (!isPlaying()) {
            toggleButton.setImageResource(R.drawable.ic_play_play);
        } else {
            toggleButton.setImageResource(R.drawable.ic_play_pause);
        }
        EventBus.getDefault().post(new TrackStateChangedEvent());
    }

    /**
     * The title feature must be requested before the content view is set; ButterKnife must bind
     * before the ad and view setup, which touch bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_my_studio);
        unbinder = ButterKnife.bind(this);

        adsRemoved = MediaFiles.isPremium(this);

        initExtras();
        loadAds();
        setupViews();
        setupListeners();

        setTitle(R.string.my_studio);
    }

    @Override
    protected void onDestroy() {
        // Tears down in an order where the timer stops before the player is released, and views
        // are unbound last after their listeners are removed.
        super.onDestroy();
        // adView is destroyed even when onResume has since found the user premium, since it may
        // have been loaded before.
        if (adView != null){
            adView.destroy();
        }
        viewPager.removeOnPageChangeListener(this);
        pagerAdapter = null;

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if(mediaPlayer!=null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingSeekBar.setOnSeekBarChangeListener(null);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Returning false lets MediaPlayer go on to call onCompletion after an error, which resets the
     * icon.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        return false;
    }

    /**
     * Ads are paused only when they may have been loaded, i.e. for non-premium users.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!adsRemoved && (adView != null)){
            adView.pause();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    /**
     * The request code and results are ignored; permissions are re-checked directly. On success
     * the studio and recording folders are created, the shared background setup is started and the
     * activity is recreated so the lists load with access. Otherwise a dialog that cannot be
     * dismissed offers the settings page or finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (hasStoragePermissions()) {
            File studioDirFile = new File(AppConstants.studioDirectory);
            studioDirFile.mkdirs();
            File recordDirFile = new File(AppConstants.recordDirectory);
            recordDirFile.mkdirs();
            MainActivity.BackgroundInitThread backgroundInitThread = new MainActivity.BackgroundInitThread();
            backgroundInitThread.start();
            recreate();
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage(R.string.permission_request_all);
            builder.setTitle(R.string.grant_permission);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> openAppSettings(dialog, which));
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }
            });
            Dialog alert = builder.create();
            alert.setCancelable(false);
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }

    /**
     * A user who became premium has the whole ad area hidden; otherwise a paused ad view is
     * resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adsRemoved = MediaFiles.isPremium(this);
        if (adsRemoved && (layout_ads != null)){
            layout_ads.setVisibility(View.GONE);
        }
        if (!adsRemoved && (adView != null)){
            adView.resume();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    /**
     * Runs on every start, so the permission prompt repeats until the check passes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!hasStoragePermissions() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(legacyPermissions, 1);
        }
    }

    /**
     * Pauses the mini player first so two players do not sound together; the track travels as the
     * "track" extra.
     */
    public void openEffectPlayer(Track track) {
            if (isPlaying()) {
                togglePlayPause();
            }
            Intent intent = new Intent(this, EffectPlayingActivity.class);
            intent.putExtra("track", track);
            startActivity(intent);
        }

    /**
     * False when no player exists, so it is safe to call after onDestroy has released it.
     */
    public boolean isPlaying() {
        if (mediaPlayer != null)
            return mediaPlayer.isPlaying();
        else
            return false;
    }
}
