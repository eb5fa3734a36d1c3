package torsalix.vandida.com.onegame.Push;

import android.content.Intent;

import co.ronash.pushe.PusheListenerService;

import org.json.JSONObject;

public class MyPushListener extends PusheListenerService {
    @Override
    public void onMessageReceived(JSONObject jsableObject, JSONObject deliveryData) {
        if (jsableObject.length() != 0) {
            Intent intent = new Intent(this, NotifiService.class);
            intent.putExtra("key_id", jsableObject.toString());
            startService(intent);
        }
    }
}
