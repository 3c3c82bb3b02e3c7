package com.selnedor.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnedor.lib.AppLogger;

/** The app's two fonts (0 light, 1 regular) and small layout helpers. */
public class ViewUtils {
    private static final Typeface[] fonts = new Typeface[2];

    public static void initFonts(Context context, String lightPath, String regularPath) {
        String[] paths = {lightPath, regularPath};
        for (int i = 0; i < paths.length; i++) {
            if (fonts[i] != null) continue;
            try {
                fonts[i] = Typeface.createFromAsset(context.getAssets(), paths[i]);
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }
    }

    /** Sets font 0 (light) or 1 (regular) on the view once the fonts are loaded. */
    public static void setFont(TextView view, int font) {
        if (view != null && font >= 0 && font < fonts.length && fonts[font] != null) {
            view.setTypeface(fonts[font]);
        }
    }

    public static void applyStyle(TextView view, int font) {
        setFont(view, font);
    }

    /** Adds the status bar height (when the window draws under it) and extraDp to the top padding. */
    public static void adjustLayout(View view, int extraDp) {
        int top = (int) AppLauncher.dpToPx(extraDp, view.getContext());
        Context context = view.getContext();
        if (context instanceof Activity && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) top += context.getResources().getDimensionPixelSize(id);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + top, view.getPaddingRight(), view.getPaddingBottom());
    }
}
