package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import lc.ActivityUtils;

public final class ColorResolver {

    /** The colours of the swipe-to-refresh circle. */
    public static int[] getRefreshColors() {
        // These are resource ids, not colour values, so they must be resolved before they are used
        // as colours.
        return new int[]{com.ixvetec.build_750.R.color.blue_2092f2, com.ixvetec.build_750.R.color.orange_ff7b00};
    }

    /** The text as HTML in the colour, bold when asked. */
    public static String colorize(String text, boolean bold, int color) {
        // The mask drops alpha, so %06x writes six hex digits: 0xff123456 becomes #123456. The
        // text goes in as given, so any markup in it stays markup.
        String html = String.format("<font color='#%06x'>%s</font>", color & 0xffffff, text);
        return bold ? "<b>" + html + "</b>" : html;
    }

    /** The colour of the light or the dark resource, as the theme is. */
    public static int getThemeColor(Context context, int light, int dark) {
        return context.getResources().getColor(ActivityUtils.getThemeResource(context, light, dark));
    }

    /** The light or the dark resource, as the theme is. */
    public static int pickByTheme(Context context, int light, int dark) {
        // Gives the resource id itself, unlike getThemeColor, which resolves the colour.
        return ActivityUtils.getThemeResource(context, light, dark);
    }

    /** The colours as the text's. */
    public static void applyColors(TextView view, ColorStateList colors) {
        view.setTextColor(colors);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static Drawable getDrawable(Context context, int res) {
        return context.getDrawable(res);
    }

    /** The drawable of the light or the dark resource, as the theme is. */
    public static Drawable getThemeDrawable(Context context, int light, int dark) {
        // The light resource unless the configuration is in night mode. See ActivityUtils.
        return context.getDrawable(ActivityUtils.getThemeResource(context, light, dark));
    }
}
