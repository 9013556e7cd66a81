package common;

import android.app.Activity;

public final class ActivityAnimator {

    /** The transition into a screen that was just started. */
    public static void playEnterAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
