/*
 * Checks that MyMessagingService turns a push with notification fields into exactly one system
 * notification on the MyNotifications channel, and that a push carrying only data posts none. Each
 * test builds a RemoteMessage from a raw Bundle and calls onMessageReceived directly on a service
 * that Robolectric created. It then reads the posted notifications from the shadow
 * NotificationManager.
 */
package com.pelrivo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyMessagingServiceTest {

    @Test
    public void pushMessageIsShownAsNotification() {
        Bundle data = new Bundle();
        // The gcm.n.* keys are the FCM library's bundle keys for the notification part; gcm.n.e
        // set to "1" marks the message as carrying one.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Bonus day");
        data.putString("gcm.n.body", "Double coins today");

        Robolectric.setupService(MyMessagingService.class).onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("MyNotifications", notification.getChannelId());
        assertEquals("Bonus day", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Double coins today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void dataOnlyPushShowsNothing() {
        Bundle data = new Bundle();
        // A plain data key with no gcm.n.* entries gives a message with no notification part, so
        // nothing may be posted.
        data.putString("coins", "500");

        Robolectric.setupService(MyMessagingService.class).onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
