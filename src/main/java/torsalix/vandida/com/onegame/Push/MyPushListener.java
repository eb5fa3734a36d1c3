/*
 * Pushe listener that passes each non-empty incoming message, written out as JSON text, to
 * NotifiService under the key_id extra; empty messages are ignored.
 */
package torsalix.vandida.com.onegame.Push;

import android.content.Intent;

import co.ronash.pushe.PusheListenerService;

import org.json.JSONObject;

public class MyPushListener extends PusheListenerService {
    @Override
    public void onMessageReceived(JSONObject message, JSONObject deliveryData) {
        if (message.length() != 0) {
            Intent intent = new Intent(this, NotifiService.class);
            intent.putExtra("key_id", message.toString());
            startService(intent);
        }
    }
}
