package com.syledor.tapatalkpro.directory.feed;

/** What was tapped on a discussion card. */
public enum CardActionName {
    DiscussionCard_ItemClickAction,
    /**
     * The reply area has two actions: tapping the area, and opening a profile from it.
     */
    DiscussionCard_ReplyArea_ClickAction,
    DiscussionCard_ReplyArea_OpenProfileAction
}
