/*
 * Application subclass that sets up the two push SDKs and the default font each time the process
 * starts. Pushe is initialized first. OneSignal is set to show notifications even while the app is
 * in the foreground and to send opened notifications to OpenNotify. Calligraphy gets IranSansBold
 * as the default font for the fontPath attribute.
 */
package torsalix.vandida.com.onegame.utils;

import android.app.Application;
import android.content.Intent;

import co.ronash.pushe.Pushe;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import torsalix.vandida.com.onegame.OneSignal.NotifiOpen;
import torsalix.vandida.com.onegame.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class Fonts extends Application {
    public void onCreate() {
        super.onCreate();
        Pushe.initialize(this, true);
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).setNotificationOpenedHandler(new Fonts.OpenNotify()).unsubscribeWhenNotificationsAreDisabled(true).init();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("Font/IranSansBold.ttf").setFontAttrId(R.attr.fontPath).build());
    }

    public class OpenNotify implements OneSignal.NotificationOpenedHandler {
        public OpenNotify() {
        }

        public void notificationOpened(OSNotificationOpenResult result) {
            try {
                Intent notifi = new Intent(Fonts.this, NotifiOpen.class);
                // Forwards the notification's launch URL to NotifiOpen. If a notification has no
                // launch URL, toString throws and the catch drops the open event.
                notifi.putExtra("key_id", result.notification.payload.launchURL.toString());
                notifi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Fonts.this.startService(notifi);
            } catch (Exception ignored) {
            }
        }
    }
}
