/*
 * Checks that creating LauncherActivity sends a VIEW intent for the site URL, leaves the requested
 * orientation unspecified and finishes the activity.
 */
package com.ixvetec.build_750;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void launchOpensTheSiteWithTheOrientationLeftUnspecified() {
        // Only create() runs, so the asserts show that the hand-off and the finish both happen
        // during onCreate.
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).create();
        LauncherActivity activity = controller.get();

        // getNextStartedActivity returns the intent Robolectric recorded from startActivity, or
        // null if none was started.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.forumhub.example", opened.getDataString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertTrue(activity.isFinishing());
    }
}
