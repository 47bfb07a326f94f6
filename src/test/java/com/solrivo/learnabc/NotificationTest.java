/*
 * Checks that FirebaseMessageReceiver ignores data-only messages and shows notification messages
 * as a single custom notification. The notification sits on "notification_channel", uses the
 * notification layout, and opens MainActivity when tapped. message() builds the RemoteMessage from
 * a raw bundle; only when a title is given does it add the "gcm.n." keys that make it a
 * notification message with a title and body.
 */
package com.solrivo.learnabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.solrivo.learnabc.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private static RemoteMessage message(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("lesson", "1");
        if (title != null) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", "New letters");
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void messageShowsCustomNotificationThatOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        FirebaseMessageReceiver receiver = Robolectric.buildService(FirebaseMessageReceiver.class).create().get();

        receiver.onMessageReceived(message(null));
        // A message with only the "lesson" data posts nothing.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        receiver.onMessageReceived(message("Hello"));
        receiver.onMessageReceived(message("Again"));
        // Two notification messages leave one notification, which shows the later title "Again",
        // so the second replaces the first.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("notification_channel", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("notification_channel"));
        assertEquals(R.layout.notification, notification.contentView.getLayoutId());

        // The RemoteViews are inflated into a FrameLayout so the title, body and icon can be read
        // from real views.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Again", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("New letters", ((TextView) view.findViewById(R.id.message)).getText().toString());
        assertNotNull(((ImageView) view.findViewById(R.id.icon)).getDrawable());

        // Sending the content intent starts MainActivity.
        notification.contentIntent.send();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
