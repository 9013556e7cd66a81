/*
 * Forwards events to the shared tracker, labelling each with either the viewed flag as text or the
 * forum's id.
 */
package analytics;

import com.tapatalk.base.analytics.TapatalkTracker;
import com.tapatalk.base.forum.ForumStatus;

/** Screen and feature events, through the tracker. */
public final class AnalyticsLogger {

    public static void log(String event, boolean viewed) {
        TapatalkTracker.getInstance().trackEvent(event, "viewed", String.valueOf(viewed));
    }

    public static void log(ForumStatus forumStatus, String event, boolean viewed) {
        // The label is the forum's numeric id turned into text.
        TapatalkTracker.getInstance().trackEvent(event, "forum", String.valueOf(forumStatus.getId()));
    }
}
