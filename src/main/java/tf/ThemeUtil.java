package tf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import lc.ActivityUtils;

public final class ThemeUtil {

    /** The theme's main colour. */
    public static int getThemeColor(Context context) {
        // The same colour on both themes.
        return context.getResources().getColor(com.ixvetec.build_750.R.color.blue_2092f2);
    }

    /** Dark text on the light theme, white on the dark one. */
    public static int getTextColor(Context context) {
        return context.getResources().getColor(ActivityUtils.getThemeResource(context,
                com.ixvetec.build_750.R.color.text_black_3b, com.ixvetec.build_750.R.color.text_white));
    }

    /** A button's background colours, or its text colours, for its enabled and disabled states. */
    public static ColorStateList getButtonColors(Context context, boolean background) {
        // The empty state set matches every state, so it must come last as the disabled fallback.
        int[][] states = {{android.R.attr.state_enabled}, {}};
        // When enabled the background takes the theme colour; when disabled, a fixed grey.
        return background ? new ColorStateList(states, new int[]{getThemeColor(context), 0xffbdbdbd})
                : new ColorStateList(states, new int[]{0xffffffff, 0xffeeeeee});
    }

    /** The drawable in the theme's text colour. */
    public static Drawable getThemedDrawable(Context context, int res) {
        // mutate keeps the tint from reaching other users of the same drawable resource.
        Drawable drawable = context.getDrawable(res).mutate();
        drawable.setTint(getTextColor(context));
        return drawable;
    }
}
