/*
 * Stand-in for the Pushe push service's listener, which no registry serves.
 * The app extends it and overrides onMessageReceived; nothing delivers messages here.
 */
package co.ronash.pushe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONObject;

public class PusheListenerService extends Service {

    public void onMessageReceived(JSONObject message, JSONObject deliveryData) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
