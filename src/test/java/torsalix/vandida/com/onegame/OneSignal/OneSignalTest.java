/*
 * Checks the two notification paths. When a notification arrives, the extender service passes the
 * payload's additionalData to NotifiService as the JSON text in "key_id". When one is opened, the
 * application's OpenNotify handler starts NotifiOpen, which opens the payload's launch URL in a
 * VIEW intent and then stops itself.
 */
package torsalix.vandida.com.onegame.OneSignal;

import android.content.Intent;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import torsalix.vandida.com.onegame.Push.NotifiService;
import torsalix.vandida.com.onegame.utils.Fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OneSignalTest {
    /**
     * The application shadow records the services and activities started during the test, and the
     * test reads them back in order.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void receivedNotificationGoesToNotifiService() throws Exception {
        OSNotificationReceivedResult received = new OSNotificationReceivedResult();
        received.payload = new OSNotificationPayload();
        received.payload.additionalData = new JSONObject("{\"id\":true,\"link\":\"https://example.com/game\"}");
        // Returning false lets OneSignal still display its own notification; the extender only
        // forwards the data.
        assertFalse(Robolectric.setupService(NotificationExtenderBareBonesExample.class).onNotificationProcessing(received));
        Intent message = app.getNextStartedService();
        assertEquals(NotifiService.class.getName(), message.getComponent().getClassName());
        // The whole additionalData object is forwarded as its JSON string, not as separate extras.
        assertEquals(received.payload.additionalData.toString(), message.getStringExtra("key_id"));
    }

    @Test
    public void openedNotificationOpensItsLaunchUrl() {
        OSNotificationOpenResult opened = new OSNotificationOpenResult();
        opened.notification = new OSNotification();
        opened.notification.payload = new OSNotificationPayload();
        opened.notification.payload.launchURL = "https://example.com/launch";
        ((Fonts) RuntimeEnvironment.getApplication()).new OpenNotify().notificationOpened(opened);
        Intent open = app.getNextStartedService();
        assertEquals(NotifiOpen.class.getName(), open.getComponent().getClassName());

        // Runs NotifiOpen on the exact intent the handler started, with flags 0 and startId 1.
        NotifiOpen service = Robolectric.buildService(NotifiOpen.class, open).create().startCommand(0, 1).get();
        Intent view = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/launch", view.getDataString());
        // The service must stop itself once the link has been opened.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
