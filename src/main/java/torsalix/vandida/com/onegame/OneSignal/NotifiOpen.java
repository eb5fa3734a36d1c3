/*
 * Service that opens the URL passed in the key_id extra with an ACTION_VIEW intent in a new task,
 * then stops itself. Fonts starts it when a OneSignal notification is opened.
 */
package torsalix.vandida.com.onegame.OneSignal;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

public class NotifiOpen extends Service {
    String link = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle b = intent.getExtras();
        if (b != null) {
            this.link = b.getString("key_id").toString();
        }
        try {
            Intent ins = new Intent(Intent.ACTION_VIEW);
            ins.setData(Uri.parse(this.link));
            ins.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any failure here, such as no app able to handle the URI, is swallowed so the service
            // still reaches stopSelf.
            startActivity(ins);
        } catch (Exception ignored) {
        }
        stopSelf();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
