/*
 * Loads the two bundled font assets as Typefaces and applies the bold one to text views.
 * ChangeAllFont walks a view tree depth-first: it descends into every group and sets the bold face
 * on each TextView leaf, including subclasses such as buttons.
 */
package torsalix.vandida.com.onegame.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AlirezaLib {

    /**
     * Each call reads the asset again and builds a new Typeface, because nothing is cached here; a
     * tree walk therefore loads the font once per TextView it styles.
     */
    public static Typeface TP_bold(Context ctx) {
        return Typeface.createFromAsset(ctx.getAssets(), "Font/IranSansBold.ttf");
    }

    public static Typeface TP_Light(Context ctx) {
        return Typeface.createFromAsset(ctx.getAssets(), "Font/IranSansLight.ttf");
    }

    public static void BoldFont(Context ctx, TextView textView) {
        textView.setTypeface(TP_bold(ctx));
    }

    //---------------- Gives every text view (buttons too) in the tree the app's font
    public static void ChangeAllFont(Context ctx, View view) {
        // Groups are only descended into, never styled themselves, and a leaf that is not a
        // TextView is left unchanged.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ChangeAllFont(ctx, group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            BoldFont(ctx, (TextView) view);
        }
    }
}
