/*
 * Builds and posts the ongoing recording notification for RecordService, using a custom layout
 * that shows the file name, elapsed time and recording state, all read from the service's static
 * fields. The constructor gets the NotificationManager and, on Android O and later, ensures the
 * low-importance channel exists before any notification is built against it. updateNotification
 * either promotes the service to the foreground or refreshes the posted notification, both under
 * id 1. Once hideNotification has run, suppressed stays true, so later updates still build a
 * notification but never post it.
 */
package cc.milaren.voicechanger2.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.RecordActivity;
import cc.milaren.voicechanger2.UI.service.RecordService;

public class RecordNotification {

    private NotificationManager notificationManager;
    private RecordService service;
    /**
     * Set by hideNotification and never cleared in this class, so it blocks every later post from
     * this instance.
     */
    private boolean suppressed;

    public RecordNotification(RecordService service) {
        this.service = service;

        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    private PendingIntent getServicePendingIntent(Context context, String action, ComponentName componentName) {
        Intent intent = new Intent(action);
        intent.setComponent(componentName);
        // Both buttons use request code 0; their intents differ by action, so PendingIntent keeps
        // them distinct, and both are rebuilt on every update.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    private void createNotificationChannel() {
        String id = "super_notification";
        // Returns early when a channel with this id already exists.
        if (notificationManager.getNotificationChannel(id) != null) {
            return;
        }
        CharSequence name = service.getString(R.string.notification_name);
        String description = service.getString(R.string.notification_description);
        // Low importance, with no lights, vibration or badge, keeps the ongoing notice quiet.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setDescription(description);
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setShowBadge(false);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * duration is in milliseconds and hours do not wrap, e.g. 3,725,000 ms gives 01:02:05.
     */
    private String formatTime(int duration) {
        int hours = (duration / 3600000);
        int minutes = (duration / (1000 * 60)) % 60;
        int seconds = (duration / 1000) % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    private void bindActionButtons(RemoteViews rv) {
        ComponentName componentName = new ComponentName(service, RecordService.class);
        // Both buttons target RecordService directly, so taps arrive as service start commands
        // carrying the toggle or stop action.
        rv.setOnClickPendingIntent(R.id.actionRecordPause, getServicePendingIntent(service, RecordService.toggleRecordAction, componentName));
        rv.setOnClickPendingIntent(R.id.actionStop, getServicePendingIntent(service, RecordService.stopRecordAction, componentName));
    }

    public void hideNotification() {
        suppressed = true;
        service.stopForeground(true);
        // Cancels id 1, the same id that updateNotification uses for both startForeground and
        // notify.
        notificationManager.cancel(1);
    }

    public void updateNotification(Boolean foreground) {
        RemoteViews rv = new RemoteViews(service.getPackageName(), R.layout.notification);
        // 设置录音文件名
        if (!TextUtils.isEmpty(RecordService.fileName)) {
            rv.setTextViewText(R.id.recordingTitle, RecordService.fileName);
        }
        // 设置录制时间
        rv.setTextViewText(R.id.recordingTime, formatTime(RecordService.recordedMillis));
        // 设置通知栏按钮
        if (RecordService.isPaused) {
            // When paused, the toggle button shows the start icon, and otherwise the pause icon;
            // both tap to the same toggle action.
            rv.setTextViewText(R.id.recordingState, service.getString(R.string.paused));
            rv.setImageViewResource(R.id.actionRecordPause, R.drawable.ic_record_start);
        } else {
            rv.setTextViewText(R.id.recordingState, service.getString(R.string.recording));
            rv.setImageViewResource(R.id.actionRecordPause, R.drawable.ic_record_pause);
        }
        Intent intent = new Intent(service, RecordActivity.class);
        // Tapping the notification body brings RecordActivity forward and clears any activities
        // above it in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "super_notification");
        builder.setSmallIcon(R.drawable.ic_record_start);
        builder.setContentIntent(pendingIntent);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setContent(rv);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        bindActionButtons(rv);
        if (!suppressed) {
            // foreground is a boxed Boolean, so passing null throws NullPointerException here when
            // it is unboxed.
            if (foreground) {
                // startForeground posts the notification and marks the service foreground; notify
                // only replaces what is shown under id 1.
                service.startForeground(1, notification);
            } else {
                notificationManager.notify(1, notification);
            }
        }
    }
}
