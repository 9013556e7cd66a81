package lc;

import android.content.Context;
import android.content.res.Configuration;

import activity.ActionBarHost;

public final class ActivityUtils {

    /** Shows the screen's action bar with its back arrow. */
    public static void setupActivity(ActionBarHost activity) {
        activity.initActionBar();
    }

    /** The dark one of the two resources under a night configuration, else the light one. */
    public static int getThemeResource(Context context, int light, int dark) {
        // The mask keeps only the night bits of uiMode, so "not set" and "no" both give the light
        // resource.
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? dark : light;
    }
}
