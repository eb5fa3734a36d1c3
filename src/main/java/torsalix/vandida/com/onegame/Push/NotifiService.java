/*
 * Decides what a push payload does: if its id field is true, it opens the payload's link directly;
 * otherwise it hands the whole JSON to NotifiActivity for full-screen display. MyPushListener and
 * the OneSignal extender both start it with the payload in the key_id extra. It stops itself after
 * each command.
 */
package torsalix.vandida.com.onegame.Push;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifiService extends Service {
    String json = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle b = intent.getExtras();
        if (b != null) {
            this.json = b.getString("key_id").toString();
        }
        try {
            JSONObject jsob = new JSONObject(this.json);
            // id must be a boolean or the string "true" or "false"; if it is missing or anything
            // else, a JSONException is thrown and nothing is shown.
            if (jsob.getBoolean("id")) {
                try {
                    String link = jsob.getString("link");
                    Intent ins = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is required because a service, which has no task of its own, starts
                    // these activities.
                    ins.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ins.setData(Uri.parse(link));
                    startActivity(ins);
                } catch (Exception ignored) {
                }
            } else {
                Intent notifi = new Intent();
                notifi.setClass(this, NotifiActivity.class);
                notifi.putExtra("key_id", jsob.toString());
                notifi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(notifi);
            }
        } catch (JSONException ignored) {
        }
        stopSelf();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
