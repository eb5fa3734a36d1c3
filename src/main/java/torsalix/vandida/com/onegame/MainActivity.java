/*
 * Serves as a launcher screen that gets a bundled game file and emulator APK out of the app's
 * assets and onto external storage before handing them to other apps. When the emulator package is
 * installed, Start opens the game file in the VandidaSega folder through an ACTION_VIEW intent,
 * first copying it out through GameAssets if it is absent. When it is not installed, a dialog
 * offers to copy the emulator APK out through EmulatorAssets and then open the package installer.
 * Both copy tasks show a blocking progress dialog, copy on a background thread, and fall back to
 * showTechnicalProblem when the copy reports failure. onCreate must run before any handler,
 * because it sets GameName, App_Package, ctx and the view bindings that the handlers read.
 */
package torsalix.vandida.com.onegame;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import torsalix.vandida.com.onegame.utils.AlirezaLib;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {


    /**
     * Holds this activity and is assigned in onCreate; the dialog builders and toasts use it as
     * their context.
     */
    Context ctx;

    /**
     * Filled from the gamedata string resource in onCreate. It serves both as the asset name to
     * open and as the base of the output file name, which gets ".smd" appended.
     */
    String GameName = "";

    String ChannelID = "example_channel";
    String DeveloperID = "example_studio";
    String Help_ID = "example_help";
    /**
     * Set to this app's own package name in onCreate, so the rate intent opens the store page of
     * this app.
     */
    String App_Package="";

    /**
     * Injected by ButterKnife.bind in onCreate and null until then.
     */
    @BindView(R.id.btStartGame)
    Button BT_StartGame;

    @BindView(R.id.imgMoreGame)
    ImageView imgMoreGame;


    //---------------- More Game Button
    @SuppressLint("PrivateResource")
    @OnClick(R.id.cardMoreGame)
    void cardMoreGame() {

        // Inflated with no parent because the view is handed to the dialog as its custom content
        // rather than attached to the activity layout.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_channel, null);

        Button BT_MoreGame = dialogView.findViewById(R.id.bMoreGameDialog);
        Button BT_hide = dialogView.findViewById(R.id.bHideDialog);

        // Applies the helper's font to the inflated dialog view and its children before the dialog
        // is shown.
        AlirezaLib.ChangeAllFont(MainActivity.this, dialogView);

        // Passing false to customView keeps the layout from being wrapped in a scroll view. The
        // dialog reference is kept final so the hide button's listener can dismiss it.
        final MaterialDialog MD_Game = new MaterialDialog.Builder(ctx)
                .customView(dialogView, false)
                .show();

        BT_MoreGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    Intent tgIntent = new Intent(Intent.ACTION_VIEW);
                    // With no app registered for the tg scheme, startActivity throws
                    // ActivityNotFoundException, which the catch below turns into a short toast.
                    tgIntent.setData(Uri.parse("tg://resolve?domain=" + ChannelID));
                    startActivity(tgIntent);

                } catch (Throwable e) {

                    Toast.makeText(ctx, "تلگرام بر روی دستگاه شما یافت نشد", Toast.LENGTH_SHORT).show();
                }
            }
        });

        BT_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MD_Game.dismiss();
            }
        });

    }

    //-------------- On Back Pressed Button
    @Override
    public void onBackPressed() {


        // Replaces the default back behaviour, so pressing back never closes the screen directly.
        // Only the Exit button in this dialog calls finish.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_rate, null);

        Button BT_MoreGame = dialogView.findViewById(R.id.bMoreGameDialog2);
        Button BT_Exit = dialogView.findViewById(R.id.bExitApp);
        Button BT_rate = dialogView.findViewById(R.id.bRateBazar);

        AlirezaLib.ChangeAllFont(MainActivity.this, dialogView);

        final MaterialDialog MD_Game = new MaterialDialog.Builder(ctx)
                .customView(dialogView, false)
                .show();

        // Bounces the rate button for 800 ms with a repeat count of 1 to draw attention to it. Any
        // exception from the animation library is swallowed so the dialog still works without it.
        try {
            YoYo.with(Techniques.Bounce)
                    .duration(800)
                    .repeat(1)
                    .playOn(BT_rate);
        } catch (Exception ignored) {
        }

        BT_MoreGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    Intent tgIntent = new Intent(Intent.ACTION_VIEW);
                    tgIntent.setData(Uri.parse("tg://resolve?domain=" + ChannelID));
                    startActivity(tgIntent);

                } catch (Throwable e) {
                    Toast.makeText(ctx, "تلگرام بر روی دستگاه شما یافت نشد", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Dismisses the dialog before finishing so it is not left attached to a closing activity.
        BT_Exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MD_Game.dismiss();
                finish();
            }
        });

        BT_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // setPackage limits resolution to the store app's package. If that app is
                    // missing, startActivity throws and the catch shows the install-the-store
                    // toast.
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(Uri.parse("bazaar://details?id=" + App_Package));
                    intent.setPackage("com.farsitel.bazaar");
                    startActivity(intent);
                } catch (Throwable e) {

                    Toast.makeText(ctx, "برای ارسال نظر باید نرم افزار بازار روی موبایل شما نصب باشد.", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    //-------------- Help Button
    @SuppressLint("PrivateResource")
    @OnClick(R.id.cardHelp)
    void cardHelp() {

        // The negative button has no handler, so it only closes the dialog. Only the neutral
        // button triggers the onNeutral callback below.
        new MaterialDialog.Builder(this)
                .title("توسعه دهنده")
                .content("جهت بهبود کیفیت بازی ها لطفا هر گونه ایراد فنی در نرم افزار را گذارش کنید.\n" +
                        " همچنین جهت سفارش پروژه های اندروید ، وب و ای او اس با ما در ارتباط باشید.")
                .negativeText("بیخیال")
                .typeface(AlirezaLib.TP_bold(this),AlirezaLib.TP_bold(this))
                .neutralText("ارتباط")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNeutral(MaterialDialog dialog) {

                        try {

                            Intent tgIntent = new Intent(Intent.ACTION_VIEW);
                            // Uses Help_ID rather than ChannelID, so help opens a different tg
                            // domain than the More Game buttons.
                            tgIntent.setData(Uri.parse("tg://resolve?domain=" + Help_ID));
                            startActivity(tgIntent);


                        } catch (Throwable e) {

                            Toast.makeText(ctx, "تلگرام بر روی دستگاه شما یافت نشد", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();

    }

    //---------------- More Application Button
    @OnClick(R.id.cardMoreApp)
    void cardMoreApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the store's author collection for DeveloperID and is restricted to the store
            // package in the same way as the rate intent.
            intent.setData(Uri.parse("bazaar://collection?slug=by_author&aid=" + DeveloperID));
            intent.setPackage("com.farsitel.bazaar");
            startActivity(intent);

        } catch (Throwable e) {

            Toast.makeText(ctx, "برای مشاهده سایر نرم افزار ها می بایست بازار بر روی تلفن شما نصب باشد.", Toast.LENGTH_SHORT).show();

        }
    }

    //----------------  Start Button
    @OnClick(R.id.btStartGame)
    void btStartGame() {



        // The whole start flow depends on whether the emulator package is installed: if it is, the
        // game is launched or copied out; if not, the install dialog is shown.
        if (appInstalledOrNot("com.explusalpha.MdEmu")) {

            try {

                // This path only decides which branch runs. Both branches then build the same
                // VandidaSega path and check for the game file there.
                File directory = new File(Environment.getExternalStorageDirectory() + File.separator + "VandidaSega");

                if (directory.exists()) {

                    File MDemu = new File(Environment.getExternalStorageDirectory(), "/VandidaSega/" + GameName + ".smd");

                    // Once the game file has been copied, later presses skip the copy and launch
                    // it directly. For example, with GameName "x" this opens VandidaSega/x.smd on
                    // external storage.
                    if (MDemu.exists()) {
                        File gameFile = new File(Environment.getExternalStorageDirectory()+"/VandidaSega/" + GameName +".smd");
                        Intent playIntent = new Intent();
                        playIntent.setAction(android.content.Intent.ACTION_VIEW);
                        // The receiving app must accept a file URI with this exact type string for
                        // the intent to resolve.
                        playIntent.setDataAndType(Uri.fromFile(gameFile), "file/SMD");
                        startActivity(playIntent);

                    } else {

                        File Dir = new File(Environment.getExternalStorageDirectory(), "/VandidaSega");
                        // mkdir returns false without error when the folder already exists, so
                        // calling it again here is harmless before the background copy starts.
                        Dir.mkdir();
                        new GameAssets().execute();
                    }

                } else {
                    // mkdirs also creates any missing parent folders. If it fails, the later
                    // copy's FileOutputStream throws, and the task reports a failed copy.
                    directory.mkdirs();

                    File MDemu = new File(Environment.getExternalStorageDirectory(), "/VandidaSega/" + GameName + ".smd");

                    if (MDemu.exists()) {

                        File gameFile = new File(Environment.getExternalStorageDirectory()+"/VandidaSega/" + GameName + ".smd");
                        Intent playIntent = new Intent();
                        playIntent.setAction(android.content.Intent.ACTION_VIEW);
                        playIntent.setDataAndType(Uri.fromFile(gameFile), "file/SMD");
                        startActivity(playIntent);

                    } else {


                        File Dir = new File(Environment.getExternalStorageDirectory(), "/VandidaSega");
                        Dir.mkdir();
                        new GameAssets().execute();
                    }
                }

            } catch (Exception e) {

                // Any exception on the launch path, such as no app resolving the play intent, ends
                // in the generic problem dialog rather than a crash.
                showTechnicalProblem();

            }

        } else {

            View dialogView = getLayoutInflater().inflate(R.layout.dialog_install, null);

            Button BT_Install = dialogView.findViewById(R.id.bInstallDialog);
            Button BT_help = dialogView.findViewById(R.id.bHelpDialog);


            AlirezaLib.ChangeAllFont(this, dialogView);


            // Kept final so the Install listener can dismiss it before starting the copy or the
            // installer.
            final MaterialDialog MD_Check = new MaterialDialog.Builder(ctx)
                    .customView(dialogView, false)
                    .show();


            BT_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds a separate dialog each time help is pressed, using the help string
                    // resource as its body.
                    new MaterialDialog.Builder(MainActivity.this)
                            .title("راهنما")
                            .content(getResources().getString(R.string.help))
                            .negativeText("باشه")
                            .typeface(AlirezaLib.TP_bold(MainActivity.this),AlirezaLib.TP_bold(MainActivity.this))
                            .show();
                }
            });


            BT_Install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Dismissed first so the progress dialog from EmulatorAssets, or the
                        // installer, is not stacked on top of this one.
                        MD_Check.dismiss();

                        File directory = new File(Environment.getExternalStorageDirectory() + File.separator + "VandidaSega");

                        if (directory.exists()) {

                            File MDemu = new File(Environment.getExternalStorageDirectory(), "/VandidaSega/mdemu.apk");

                            // An APK copied out earlier is reused, so the asset is copied at most
                            // once per successful run.
                            if (MDemu.exists()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/VandidaSega/mdemu.apk")), "application/vnd.android.package-archive");
                                // NEW_TASK starts the installer as its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                File Dir = new File(Environment.getExternalStorageDirectory(), "/VandidaSega");
                                Dir.mkdir();
                                new EmulatorAssets().execute();
                            }

                        } else {
                            directory.mkdirs();

                            File MDemu = new File(Environment.getExternalStorageDirectory(), "/VandidaSega/mdemu.apk");

                            if (MDemu.exists()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/VandidaSega/mdemu.apk")), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                File Dir = new File(Environment.getExternalStorageDirectory(), "/VandidaSega");
                                Dir.mkdir();
                                new EmulatorAssets().execute();
                            }
                        }
                    } catch (Exception e) {

                        showTechnicalProblem();

                    }

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, but requestWindowFeature must still come before
        // setContentView, since the platform rejects window features requested after content is
        // added.
        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        // Must be set before any rate button can be shown, because the rate intent builds its URI
        // from this field.
        App_Package=getPackageName();
        GameName = getResources().getString(R.string.gamedata);
        // Binding after setContentView is required because ButterKnife looks the annotated views
        // up in the inflated layout. It also wires the @OnClick methods.
        ButterKnife.bind(this);

        // Writes a system-wide setting that turns on automatic screen rotation for the device, not
        // just for this screen.
        android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);

        ctx = this;


        RelativeLayout backgroundLayout = findViewById(R.id.rBackgroundMain);
        // The cast assumes the layout background is an AnimationDrawable (an animation-list). Any
        // other drawable throws ClassCastException here.
        AnimationDrawable animationDrawable = (AnimationDrawable) backgroundLayout.getBackground();
        // The fade-in and fade-out durations make frame changes cross-fade over 1 s and 2 s
        // instead of switching abruptly.
        animationDrawable.setEnterFadeDuration(1000);
        animationDrawable.setExitFadeDuration(2000);
        animationDrawable.start();


        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this,
                R.animator.flip);

        // The loaded flip animator set has no target until this call, so it animates imgMoreGame.
        set.setTarget(imgMoreGame);

        // Restart the animation on completion so it loops until cancelled
        set.addListener(new AnimatorListenerAdapter() {

            // Separates a natural end from a cancel, because onAnimationEnd is also called after
            // onAnimationCancel.
            private boolean mCanceled;

            @Override
            public void onAnimationStart(Animator animation) {
                // Set a flag on animation start
                mCanceled = false;

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Set a flag on animation cancel
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    // Manually restart your animation
                    animation.start();
                }
            }
        });

        // Don't forget to start your animation
        set.start();
    }

    /**
     * Shared failure path for the start flow, the install flow and both copy tasks. It only shows
     * a dialog and does not retry.
     */
    private void showTechnicalProblem() {
        new MaterialDialog.Builder(ctx)
                .title("مشکل فنی")
                .typeface(AlirezaLib.TP_Light(MainActivity.this),AlirezaLib.TP_Light(MainActivity.this))
                .content("مشکل فنی پیش آمده لطفا از طریق بخش پشتیبانی به پشتیبانی نرم افزار اطلاع دهید با تشکر")
                .neutralText("باشه")
                .show();
    }

    /**
     * Returns true exactly when the package manager finds the given package name.
     * NameNotFoundException is the only case treated as not installed.
     */
    private boolean appInstalledOrNot(String uri) {

        boolean app_installed;

        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        return app_installed;
    }

    /**
     * Copies the emulator APK off the UI thread and then launches the package installer on it.
     * Each run needs a new instance, since an AsyncTask executes only once.
     */
    private class EmulatorAssets extends AsyncTask<Void, Void, Void> {

        MaterialDialog MD_PR;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders those two
         * callbacks, so the UI thread sees the stored result.
         */
        boolean copied;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progress(true, 0) makes the dialog indeterminate, and cancelable(false) keeps the
            // user from dismissing it while the copy runs.
            MD_PR = new MaterialDialog.Builder(MainActivity.this)
                    .title("لطفا کمی شکیبا باشید")
                    .progress(true, 0)
                    .typeface(AlirezaLib.TP_Light(MainActivity.this),AlirezaLib.TP_Light(MainActivity.this))
                    .cancelable(false)
                    .show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            copied = CopyEmulatorAssets();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress dialog is always dismissed first, whether the copy succeeded or not.
            MD_PR.dismiss();
            if (!copied) {
                showTechnicalProblem();
                return;
            }
            // Runs only after a reported successful copy, so it opens the freshly written
            // mdemu.apk.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/VandidaSega/mdemu.apk")), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * Works like EmulatorAssets but for the game file: it copies asset GameName to
     * VandidaSega/GameName.smd and then starts the play intent.
     */
    private class GameAssets extends AsyncTask<Void, Void, Void> {

        MaterialDialog MD_PR;
        boolean copied;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MD_PR = new MaterialDialog.Builder(MainActivity.this)
                    .title("لطفا کمی شکیبا باشید")
                    .typeface(AlirezaLib.TP_Light(MainActivity.this),AlirezaLib.TP_Light(MainActivity.this))
                    .progress(true, 0)
                    .cancelable(false)
                    .show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            copied = CopyGameAssets();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            MD_PR.dismiss();
            if (!copied) {
                showTechnicalProblem();
                return;
            }

            // Rebuilds the same path that CopyGameAssets wrote, so GameName must not change
            // between the copy and the launch.
            File gameFile = new File(Environment.getExternalStorageDirectory()+"/VandidaSega/" + GameName +".smd");
            Intent playIntent = new Intent();
            playIntent.setAction(android.content.Intent.ACTION_VIEW);
            playIntent.setDataAndType(Uri.fromFile(gameFile), "file/SMD");
            startActivity(playIntent);
        }

    }

    /**
     * Opens the asset named mdemu and writes it to VandidaSega/mdemu.apk. The returned flag
     * reflects the last attempt made, and it stays false when the asset root lists no entries.
     */
    private boolean CopyEmulatorAssets() {
        boolean copied = false;
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        // The loop body never uses filename; it repeats the same copy of mdemu once for each entry
        // listed in the asset root.
        for(String filename : files) {
            try (InputStream in = assetManager.open("mdemu");
                 OutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory()+"/VandidaSega/mdemu.apk")) {

                copyFile(in, out);
                out.flush();
                copied = true;
            } catch(Exception e) {
                copied = false;
                // Deletes a partly written APK so the exists check in the install flow does not
                // later treat it as a complete file.
                new File(Environment.getExternalStorageDirectory()+"/VandidaSega/mdemu.apk").delete();
                Log.e("tag", e.getMessage());
            }
        }
        return copied;
    }

    /**
     * Same scheme as CopyEmulatorAssets, with the asset name and the output name (plus ".smd")
     * both taken from GameName.
     */
    private boolean CopyGameAssets() {
        boolean copied = false;
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        for(String filename : files) {
            try (InputStream in = assetManager.open(GameName);
                 OutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory()+"/VandidaSega/" + GameName + ".smd")) {
                copyFile(in, out);
                out.flush();
                copied = true;
            } catch(Exception e) {
                copied = false;
                // Removes a partial game file so btStartGame does not later launch a truncated
                // copy.
                new File(Environment.getExternalStorageDirectory()+"/VandidaSega/" + GameName + ".smd").delete();
                Log.e("tag", e.getMessage());
            }
        }
        return copied;
    }

    /**
     * Streams the input to the output in 1024-byte chunks until read returns -1. Only the bytes
     * actually read are written, so a 2500-byte asset goes out as 1024, 1024 and 452 bytes.
     * Neither stream is closed here, because the callers' try-with-resources blocks close them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }



    @Override

    protected void attachBaseContext(Context newBase) {

        // Wrapping the base context lets Calligraphy apply the configured fonts to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }
}
