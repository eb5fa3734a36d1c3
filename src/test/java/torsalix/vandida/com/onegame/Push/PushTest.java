/*
 * Follows push data from MyPushListener through NotifiService. When "id" is true and a link is
 * given, NotifiService opens the link directly. When "id" is false, it opens NotifiActivity, which
 * reads the card's text, colours and link from the "key_id" JSON extra. Each service run must end
 * with the service stopping itself, whether or not it could read the data.
 */
package torsalix.vandida.com.onegame.Push;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import torsalix.vandida.com.onegame.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torsalix.vandida.com.onegame.MainActivityTest.assertFont;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * With "id" true, the payload is a bare link that NotifiService opens directly.
     */
    static final String LINK = "{\"id\":true,\"link\":\"https://example.com/game\"}";
    /**
     * With "id" false, the payload is a full card. Its three colours differ, so each assertion
     * below can tell which view a colour was painted on.
     */
    static final String CARD = "{\"id\":false,\"title\":\"عنوان\",\"content\":\"متن\",\"bt\":\"دانلود\","
            + "\"text_color\":\"#FF112233\",\"dialog_color\":\"#FF445566\",\"bg_color\":\"#FF778899\","
            + "\"link\":\"https://example.com/game\",\"pic\":\"http://example.com/pic.png\",\"icon\":\"http://example.com/icon.png\"}";

    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /** A Pushe message goes through NotifiService to the full-screen notification. */
    @Test
    public void pushMessageOpensTheNotificationScreen() throws Exception {
        MyPushListener listener = Robolectric.setupService(MyPushListener.class);
        // An empty message starts no service.
        listener.onMessageReceived(new JSONObject(), new JSONObject());
        assertNull(app.getNextStartedService());

        listener.onMessageReceived(new JSONObject(CARD), new JSONObject());
        Intent message = app.getNextStartedService();
        assertEquals(NotifiService.class.getName(), message.getComponent().getClassName());
        runNotifiService(message);
        Intent screen = app.getNextStartedActivity();
        assertEquals(NotifiActivity.class.getName(), screen.getComponent().getClassName());
        // The card reaches the screen as the JSON text; a fresh parse of the same string prints
        // identically, so the two strings can be compared directly.
        assertEquals(new JSONObject(CARD).toString(), screen.getStringExtra("key_id"));
    }

    @Test
    public void notifiServiceOpensALinkAndDropsWhatItCantRead() {
        runNotifiService(new Intent().putExtra("key_id", LINK));
        Intent view = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/game", view.getDataString());

        // Text that is not valid JSON starts nothing, but the service still stops itself, as
        // runNotifiService checks.
        runNotifiService(new Intent().putExtra("key_id", "not json"));
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void notificationScreenShowsTheCardAndOpensItsLink() {
        NotifiActivity screen = open(CARD);
        TextView title = screen.findViewById(R.id.layout_notification_full_textview_title);
        TextView text = screen.findViewById(R.id.layout_notification_full_textview_text);
        TextView button = screen.findViewById(R.id.layout_notification_full_textview_download_text);
        assertEquals("عنوان", title.getText().toString());
        assertEquals("متن", text.getText().toString());
        assertEquals("دانلود", button.getText().toString());
        // text_color goes to the body text, dialog_color to the root view, and bg_color to the
        // inner background layout.
        assertEquals(0xFF112233, text.getCurrentTextColor());
        assertEquals(0xFF445566, ((ColorDrawable) screen.findViewById(R.id.root).getBackground()).getColor());
        assertEquals(0xFF778899, ((ColorDrawable) screen.findViewById(R.id.layout_notification_full_rl_bg).getBackground()).getColor());
        assertFont("Font/IranSansBold.ttf", button);

        button.performClick();
        assertEquals("https://example.com/game", shadowOf(screen).getNextStartedActivity().getDataString());
        // Clicking anywhere on the root also opens the link. After a successful launch the screen
        // stays open, and only the close image finishes it.
        screen.findViewById(R.id.root).performClick();
        assertEquals("https://example.com/game", shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.layout_notification_full_imageview_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notificationScreenClosesWhenItsLinkFailsAndOnBack() {
        // With checking on, the link's launch fails, and the screen closes instead of staying
        // open.
        app.checkActivities(true);
        NotifiActivity screen = open(CARD);
        screen.findViewById(R.id.root).performClick();
        assertTrue(screen.isFinishing());

        screen = open(CARD);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    private void runNotifiService(Intent intent) {
        // Runs the service with flags 0 and startId 1, then requires that it stopped itself,
        // whatever the input was.
        NotifiService service = Robolectric.buildService(NotifiService.class, intent).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private static NotifiActivity open(String json) {
        // Builds the screen through setup with the given JSON as its "key_id" extra, the same
        // extra NotifiService sends.
        return Robolectric.buildActivity(NotifiActivity.class, new Intent().putExtra("key_id", json)).setup().get();
    }
}
