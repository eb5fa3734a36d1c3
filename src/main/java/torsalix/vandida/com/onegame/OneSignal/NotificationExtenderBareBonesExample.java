/*
 * OneSignal extender that forwards each received notification's additional data, as JSON text, to
 * NotifiService under the key_id extra. Both branches return false, which lets OneSignal go on to
 * display the notification itself.
 */
package torsalix.vandida.com.onegame.OneSignal;

import android.content.Intent;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import torsalix.vandida.com.onegame.Push.NotifiService;

public class NotificationExtenderBareBonesExample extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        Intent i = new Intent(this, NotifiService.class);
        try {
            // If the payload has no additional data, toString throws and the catch skips starting
            // the service.
            i.putExtra("key_id", receivedResult.payload.additionalData.toString());
            startService(i);
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
