/*
 * Runs a started foreground service that keeps a playback notification for the current track and
 * relays its buttons. Callers set the static isPlaying and currentTrack, then send startPlayAction
 * or pauseAction so showNotification rebuilds the custom view with the matching icon and title.
 * The toggle and quit buttons send togglePlayAction and stopAction back to this same service.
 * onStartCommand turns those into NotificationToggleEvent and NotificationClearEvent posts on the
 * default EventBus.
 */
package cc.milaren.voicechanger2.UI.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.EffectPlayingActivity;
import cc.milaren.voicechanger2.music.model.Track;
import cc.milaren.voicechanger2.event.NotificationClearEvent;
import cc.milaren.voicechanger2.event.NotificationToggleEvent;

import org.greenrobot.eventbus.EventBus;

public class EditingService extends Service {


    public static String startPlayAction = "com.supereffect.studio.voicechanger.action_start_play";
    public static String togglePlayAction = "com.supereffect.studio.voicechanger.action_toggle_play";
    public static String pauseAction = "com.supereffect.studio.voicechanger.action_pause";
    public static String stopAction = "com.supereffect.studio.voicechanger.action_stop";

    /**
     * Read by showNotification on each rebuild: true shows the pause icon, false the play icon.
     * Setting it alone changes nothing on screen until another start or pause action arrives.
     */
    public static boolean isPlaying;
    public static Track currentTrack;


    /**
     * Both buttons use request code 0, yet their PendingIntents stay separate because the intents
     * differ in action. FLAG_UPDATE_CURRENT makes a repeat call reuse and update the existing one.
     */
    private PendingIntent createServicePendingIntent(Context context, String action, ComponentName componentName) {
        Intent intent = new Intent(action);
        intent.setComponent(componentName);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void showNotification() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_edit);
        remoteViews.setImageViewResource(R.id.btn_toggle, isPlaying ? R.drawable.ic_play_pause : R.drawable.ic_play_play);

        // Stays null when no track is set, so the title is not filled in and tapping the
        // notification opens nothing.
        PendingIntent mainIntent = null;
        if (null != currentTrack) {
            remoteViews.setTextViewText(R.id.tv_title, currentTrack.getTitle());
            Intent intent = new Intent(this, EffectPlayingActivity.class);
            intent.putExtra("track", currentTrack);
            // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras in place, so a tap opens
            // the player with the track from the latest rebuild.
            mainIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "super_notification");
        builder.setSmallIcon(R.drawable.ic_record_start);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        // 2 is the highest legacy priority, which only matters before Android O, where channels
        // don't set importance.
        builder.setPriority(2);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setContent(remoteViews);
        builder.setAutoCancel(false);
        if (mainIntent != null)
            builder.setContentIntent(mainIntent);

        Notification notification = builder.build();
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

        this.bindNotificationButtons(remoteViews);
        // Posts under id 2, so each later rebuild replaces this notification rather than adding
        // another.
        startForeground(2, notification);
    }




    private void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Skips creation when the channel already exists, so repeated service starts register it
        // only once.
        if(notificationManager.getNotificationChannel("super_notification") == null){
            NotificationChannel notificationChannel = new NotificationChannel("super_notification", getString(R.string.notification_name), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(getString(R.string.notification_description));
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private void bindNotificationButtons(RemoteViews remoteViews){
        ComponentName componentName = new ComponentName(this,EditingService.class);
        remoteViews.setOnClickPendingIntent(R.id.btn_toggle, this.createServicePendingIntent(this, togglePlayAction, componentName));
        remoteViews.setOnClickPendingIntent(R.id.btn_quit, this.createServicePendingIntent(this, stopAction, componentName));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // NotificationChannel exists only from API 26, so older versions skip channel setup.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
            createNotificationChannel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("vcdebug2","EditingService onStartCommand");
        // A start without an action, including a restart with a null intent, still calls
        // startForeground through showNotification before stopping. This way a start through
        // startForegroundService gets its required startForeground call, and then the notification
        // is removed and the service stops.
        if(null==intent || null==intent.getAction()){
            showNotification();
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }

        Log.d("vcdebug2","EditingService onStartCommand"+intent.getAction());
        // Start and pause both just redraw the notification from the current statics; playback
        // itself is not touched here.
        if(intent.getAction().equals(startPlayAction) || intent.getAction().equals(pauseAction))
        {
            showNotification();
        }
        else  if(intent.getAction().equals(togglePlayAction)){
            EventBus.getDefault().post(new NotificationToggleEvent());
        }
        else  if(intent.getAction().equals(stopAction)){
            // stopForeground(true) removes the notification, but this branch does not call
            // stopSelf.
            EventBus.getDefault().post(new NotificationClearEvent());

            stopForeground(true);
        }

        return START_NOT_STICKY;
    }
}
