/*
 * Turns incoming Firebase Cloud Messaging notification payloads into a local notification with a
 * custom layout. onMessageReceived passes the title and body to showNotification. That method
 * builds a one-shot PendingIntent back to MainActivity and fills a RemoteViews from the
 * notification layout. On Android O and later it also registers the high-importance channel before
 * posting.
 */
package com.solrivo.learnabc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solrivo.learnabc.view.activities.MainActivity;

public class FirebaseMessageReceiver extends FirebaseMessagingService {

    /**
     * The view is built from the package's own notification layout, so the title, message and icon
     * ids must exist in that layout.
     */
    private RemoteViews buildNotificationView(String title, String message) {
        final RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);

        views.setTextViewText(R.id.title, title);
        views.setTextViewText(R.id.message, message);
        views.setImageViewResource(R.id.icon, R.drawable.icon);
        return views;
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // Messages without a notification part, such as data-only messages, post nothing.
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    public void showNotification(String title, String message) {
        final Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the intent fire once, and CLEAR_TOP brings an existing MainActivity
        // to the front instead of stacking another on top of it.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        // The channel id here must match the one created below, or Android O and later will not
        // show the notification.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "notification_channel")
                .setSmallIcon(R.drawable.icon)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent);

        // The custom RemoteViews replaces the standard title and text layout.
        notificationBuilder = notificationBuilder.setContent(buildNotificationView(title, message));

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel("notification_channel", "web_app", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // A fixed id of 0 means each new message replaces the previous notification rather than
        // adding another one.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
