/*
 * Drives MainActivity under Robolectric by clicking its views, then checks the latest dialog, the
 * next started intent, the latest toast and the typeface on text views. setUp pauses Choreographer
 * frames and makes AsyncTask work run inline, so each test moves the main looper's fake clock with
 * idle() or idleFor() before reading results. State shared within a test lives in the VandidaSega
 * folder on emulated external storage and in the shadow package manager, where installEmulator
 * registers the emulator. assertSends checks both outcomes of a link button: an intent when
 * something handles it, and a toast when nothing does.
 */
package torsalix.vandida.com.onegame;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import torsalix.vandida.com.onegame.utils.Fonts;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Toast text expected whenever a tg: link finds no handler; three tests share it.
     */
    static final String NO_TELEGRAM = "تلگرام بر روی دستگاه شما یافت نشد";

    private MainActivity activity;
    /**
     * The activity copies the ROM and the emulator apk into this folder. Tests read the copies
     * back from it, or put a plain file at this path so the copy cannot succeed.
     */
    private final File sega = new File(Environment.getExternalStorageDirectory(), "VandidaSega");

    @Before
    public void setUp() {
        // the screen animates for ever: frames come only as the clock is moved on
        ShadowChoreographer.setPaused(true);
        // The background work runs on the calling thread, but results posted back to the main
        // looper still wait for idle(). This is why tests check the wait dialog right after a
        // click and read the started intent only after idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() takes the activity through create, start, resume and visible; the idle that
        // follows drains messages posted while it started.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** ButterKnife lets clicks in again with a message: let it run before the next test. */
    @After
    public void tearDown() {
        idle();
    }

    @Test
    public void startOpensFullScreenWithAnimationsAndFonts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Fonts);
        assertEquals("Font/IranSansBold.ttf", CalligraphyConfig.get().getFontPath());
        assertEquals(R.attr.fontPath, CalligraphyConfig.get().getAttrId());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.rBackgroundMain).getBackground()).isRunning());
        assertFont("Font/IranSansBold.ttf", activity.BT_StartGame);
        // past its first turn (3 s), the image turns again
        idleFor(3500);
        float highest = 0;
        for (int i = 0; i < 12; i++) {
            idleFor(250);
            highest = Math.max(highest, activity.imgMoreGame.getRotationY());
        }
        // A value strictly between 0 and 360 shows that at least one sample caught the image
        // partway through a later turn.
        assertTrue(highest > 0 && highest < 360);
    }

    /** The ROM is copied behind a wait dialog, then played; the second time at once. */
    @Test
    public void startGameCopiesTheRomThenPlaysIt() throws Exception {
        // With the emulator package registered, the click takes the ROM path instead of opening
        // the install dialog.
        installEmulator();
        activity.BT_StartGame.performClick();
        // Right after the click, only the wait dialog is visible; the copy's result arrives after
        // the next idle.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        File rom = new File(sega, "onegame.smd");
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(rom), play.getData());
        assertEquals("file/SMD", play.getType());
        // The copied ROM must match the onegame asset byte for byte.
        assertArrayEquals(Files.readAllBytes(rom.toPath()), asset("onegame"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Without this idle, the message that lets clicks in again would not have run, and the
        // second click would be ignored.
        idle();
        activity.BT_StartGame.performClick();
        // The ROM now exists, so the game launches on the click itself and no new wait dialog
        // shows.
        assertEquals(Uri.fromFile(rom), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startGameFailureShowsTheTechnicalProblemDialog() throws Exception {
        installEmulator();
        // An empty ROM file is already in place, so, as on the second click above, the click
        // launches at once. With checkActivities(true), nothing resolves the file/SMD intent, so
        // the launch fails and the error dialog opens.
        sega.mkdirs();
        new File(sega, "onegame.smd").createNewFile();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.BT_StartGame.performClick();
        TextView title = ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView();
        assertEquals("مشکل فنی", title.getText().toString());
        // The error dialog's title uses the light font, not the bold one used elsewhere.
        assertFont("Font/IranSansLight.ttf", title);
    }

    /** Without the emulator, the install dialog copies its apk and opens the installer. */
    @Test
    public void installDialogCopiesTheEmulatorThenOpensTheInstaller() throws Exception {
        // The emulator is not registered, so the click opens the install dialog instead of
        // starting the game.
        activity.BT_StartGame.performClick();
        Dialog install = ShadowDialog.getLatestDialog();
        assertFont("Font/IranSansBold.ttf", install.findViewById(R.id.bInstallDialog));
        install.findViewById(R.id.bInstallDialog).performClick();
        // The install dialog closes and the wait dialog takes its place while the apk is copied.
        assertFalse(install.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File apk = new File(sega, "mdemu.apk");
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), asset("mdemu"));

        // The apk now exists on the second pass, and the installer opens again with the same file.
        idle();
        activity.BT_StartGame.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bInstallDialog).performClick();
        assertEquals(Uri.fromFile(apk), shadowOf(activity).getNextStartedActivity().getData());
    }

    /** A copy that fails (a file where the folder should be) launches nothing. */
    @Test
    public void copyFailureShowsTheTechnicalProblemDialog() throws Exception {
        // The parent directory is created first so that createNewFile can place a plain file at
        // the folder's path.
        sega.getParentFile().mkdirs();
        sega.createNewFile();
        activity.BT_StartGame.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bInstallDialog).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("مشکل فنی", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        // The same blocked folder then makes the ROM copy fail once the emulator counts as
        // installed.
        installEmulator();
        activity.BT_StartGame.performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("مشکل فنی", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void installHelpShowsTheHelpText() {
        activity.BT_StartGame.performClick();
        // The help button sits inside the install dialog, and the help text opens as a separate
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.bHelpDialog).performClick();
        MaterialDialog help = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.help), help.getContentView().getText().toString());
        assertFont("Font/IranSansBold.ttf", help.getContentView());
    }

    @Test
    public void moreGamesCardOpensTheChannel() {
        activity.findViewById(R.id.cardMoreGame).performClick();
        Dialog channel = ShadowDialog.getLatestDialog();
        assertFont("Font/IranSansBold.ttf", channel.findViewById(R.id.bMoreGameDialog));
        // The method reference is bound before assertSends runs, so both of its clicks reach this
        // same dialog button.
        assertSends(channel.findViewById(R.id.bMoreGameDialog)::performClick, "tg://resolve?domain=example_channel", NO_TELEGRAM);
        channel.findViewById(R.id.bHideDialog).performClick();
        assertFalse(channel.isShowing());
    }

    @Test
    public void helpCardOpensTheDeveloperDialog() {
        activity.findViewById(R.id.cardHelp).performClick();
        MaterialDialog developer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertFont("Font/IranSansBold.ttf", developer.getContentView());
        assertSends(developer.getActionButton(DialogAction.NEUTRAL)::performClick, "tg://resolve?domain=example_help", NO_TELEGRAM);
        // The dialog is opened again to check that its negative button dismisses it.
        activity.findViewById(R.id.cardHelp).performClick();
        developer = (MaterialDialog) ShadowDialog.getLatestDialog();
        developer.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(developer.isShowing());
    }

    @Test
    public void moreAppsCardOpensTheCollectionInBazaar() {
        Intent sent = assertSends(activity.findViewById(R.id.cardMoreApp)::performClick,
                "bazaar://collection?slug=by_author&aid=example_studio",
                "برای مشاهده سایر نرم افزار ها می بایست بازار بر روی تلفن شما نصب باشد.");
        // The intent is bound to the store's package and is not offered to other apps.
        assertEquals("com.farsitel.bazaar", sent.getPackage());
    }

    @Test
    public void backOpensTheRateDialog() {
        // Back opens the rate dialog; the activity finishes only through that dialog's exit
        // button.
        activity.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertFont("Font/IranSansBold.ttf", rate.findViewById(R.id.bExitApp));
        Intent sent = assertSends(rate.findViewById(R.id.bRateBazar)::performClick,
                "bazaar://details?id=torsalix.vandida.com.onegame",
                "برای ارسال نظر باید نرم افزار بازار روی موبایل شما نصب باشد.");
        assertEquals(Intent.ACTION_EDIT, sent.getAction());
        assertEquals("com.farsitel.bazaar", sent.getPackage());
        assertSends(rate.findViewById(R.id.bMoreGameDialog2)::performClick, "tg://resolve?domain=example_channel", NO_TELEGRAM);
        rate.findViewById(R.id.bExitApp).performClick();
        assertFalse(rate.isShowing());
        assertTrue(activity.isFinishing());
    }

    /** Clicks once with the app there, once with it missing; gives what the first click sent. */
    private Intent assertSends(Runnable click, String uri, String toast) {
        click.run();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(uri, sent.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Lets the message that lets clicks in again run, so the second click is not swallowed.
        idle();
        click.run();
        // Checking is switched off again so that later clicks in the same test record their
        // intents.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        return sent;
    }

    /**
     * Robolectric's shadow typeface records the asset path as its family name, so comparing the
     * name shows which font file was loaded. The view must be a TextView or the cast throws.
     * PushTest uses this too.
     */
    public static void assertFont(String asset, Object view) {
        assertEquals(asset, shadowOf(((TextView) view).getTypeface()).getFontDescription().getFamilyName());
    }

    private void installEmulator() {
        // Registering just this package name is enough for the activity to treat the emulator as
        // installed.
        PackageInfo emulator = new PackageInfo();
        emulator.packageName = "com.explusalpha.MdEmu";
        shadowOf(activity.getPackageManager()).installPackage(emulator);
    }

    private byte[] asset(String name) throws Exception {
        return activity.getAssets().open(name).readAllBytes();
    }

    /** The screen animates for ever, and each frame holds other messages until the next one. */
    private static void idle() {
        // Moves the paused clock 100 ms so that frames due in that window run and the messages
        // queued behind them are handled.
        idleFor(100);
    }

    private static void idleFor(long millis) {
        // Runs every main-looper task due within the given time on the fake clock; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
