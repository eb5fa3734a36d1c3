/*
 * Full-screen notification screen that reads a JSON string from the key_id extra and fills its
 * title, text, button label, colours and two images from it. The button, the close icon and the
 * root view all report to onClick. The close icon finishes the activity, and the other two open
 * the stored link in a viewer. NotifiService starts this activity, and onCreate stops that service
 * once the views are filled. If reading the JSON fails partway, the views not yet set keep their
 * layout defaults.
 */
package torsalix.vandida.com.onegame.Push;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import torsalix.vandida.com.onegame.R;
import torsalix.vandida.com.onegame.utils.AlirezaLib;

import org.json.JSONObject;

public class NotifiActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Stays null if initView fails before reading the link field; a click then ends in the catch
     * of startActivityForIntent, which finishes the screen.
     */
    String link;
    private RelativeLayout mBackground;
    private TextView mButton;
    private ImageView mImageViewClose;
    private ImageView mImageViewIcon;
    private ImageView mImageViewPicture;
    private LinearLayout mRoot;
    private TextView mTextViewText;
    private TextView mTextViewTitle;
    /**
     * Raw payload text from the key_id extra; initView parses it once.
     */
    String json = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifi);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null) {
            this.json = b.getString("key_id").toString();
        }
        // initView must run after json is set, since it parses that field.
        initView();
        // Stops the service that launched this screen, now that the payload has been handed over.
        stopService(new Intent(this, NotifiService.class));
    }

    @Override
    public void onBackPressed() {
        // finishAndRemoveTask exists only from API 21, so older devices fall back to finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        this.mRoot = findViewById(R.id.root);
        this.mBackground = findViewById(R.id.layout_notification_full_rl_bg);
        this.mImageViewPicture = findViewById(R.id.layout_notification_full_imageview_big_picture);
        this.mImageViewIcon = findViewById(R.id.layout_notification_full_imageview_picture);
        this.mImageViewClose = findViewById(R.id.layout_notification_full_imageview_close);
        this.mTextViewTitle = findViewById(R.id.layout_notification_full_textview_title);
        this.mTextViewText = findViewById(R.id.layout_notification_full_textview_text);
        this.mButton = findViewById(R.id.layout_notification_full_textview_download_text);
        // These three views share this activity's onClick, which tells them apart by id.
        this.mButton.setOnClickListener(this);
        this.mImageViewClose.setOnClickListener(this);
        this.mRoot.setOnClickListener(this);
        AlirezaLib.BoldFont(this, this.mButton);
        AlirezaLib.BoldFont(this, this.mTextViewText);
        AlirezaLib.BoldFont(this, this.mTextViewTitle);
        try {
            // Keys are read in order: title, text_color, content, bt, dialog_color, bg_color,
            // link, pic, icon. A missing key or a colour string that Color.parseColor rejects
            // stops the sequence there. For example, a bad dialog_color leaves the backgrounds
            // unset, link null and both images unloaded.
            JSONObject jsob = new JSONObject(this.json);
            this.mTextViewTitle.setText(jsob.getString("title"));
            // The one text_color value colours both the title and the body text.
            this.mTextViewTitle.setTextColor(Color.parseColor(jsob.getString("text_color")));
            this.mTextViewText.setText(jsob.getString("content"));
            this.mTextViewText.setTextColor(Color.parseColor(jsob.getString("text_color")));
            this.mButton.setText(jsob.getString("bt"));
            this.mRoot.setBackgroundColor(Color.parseColor(jsob.getString("dialog_color")));
            this.mBackground.setBackgroundColor(Color.parseColor(jsob.getString("bg_color")));
            this.link = jsob.getString("link");
            // pic and icon are loaded as bitmaps and centre-cropped into their image views; the
            // overridden setResource only calls the superclass.
            Glide.with(this).load(jsob.getString("pic")).asBitmap().centerCrop().into(new BitmapImageViewTarget(this.mImageViewPicture) {
                @Override
                protected void setResource(Bitmap bitmap) {
                    super.setResource(bitmap);
                }
            });
            Glide.with(this).load(jsob.getString("icon")).asBitmap().centerCrop().into(new BitmapImageViewTarget(this.mImageViewIcon) {
                @Override
                protected void setResource(Bitmap bitmap) {
                    super.setResource(bitmap);
                }
            });
            // Bounces the button for 800 ms with a repeat count of 1 to draw attention to it.
            YoYo.with(Techniques.Bounce).duration(800L).repeat(1).playOn(this.mButton);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close icon closes the screen; taps on the root or the button both open the
        // link.
        if (view.getId() == R.id.layout_notification_full_imageview_close) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        } else {
            startActivityForIntent();
        }
    }

    private void startActivityForIntent() {
        try {
            Intent ins = new Intent(Intent.ACTION_VIEW);
            ins.setData(Uri.parse(this.link));
            // No NEW_TASK flag is needed here because an activity, not a service, starts the
            // viewer.
            startActivity(ins);
        } catch (Exception e) {
            // If the link is null or no app can handle it, the screen simply closes.
            finish();
        }
    }
}
