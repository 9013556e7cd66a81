/*
 * Builds one notification row from its JSON object, reading each key with org.json's opt getters
 * so that absent keys become defaults instead of exceptions. The forum object is not read from
 * JSON; it is attached afterwards through setTapatalkForum. The unread flag can be changed later
 * through setUnread.
 */
package com.syledor.tapatalkpro.bean;

import com.tapatalk.base.model.TapatalkForum;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One notification row: what happened (by whom, in which forum, when), whether it is unread, and
 * the page it leads to.
 */
public class NotificationData implements Serializable {

    public String feedId;
    public String forumId;
    public String forumName;
    public String forumIconUrl;
    public String author;
    public String title;
    public long timestamp;
    public boolean unread;
    public String url;
    public final ArrayList<String> userIcons = new ArrayList<>();
    /**
     * Not filled from JSON; stays null until setTapatalkForum is called.
     */
    public TapatalkForum tapatalkForum;

    public NotificationData(JSONObject json) {
        // optString gives an empty string for a missing key, so an absent field reads as "" rather
        // than null.
        feedId = json.optString("feed_id");
        forumId = json.optString("forum_id");
        forumName = json.optString("forum_name");
        forumIconUrl = json.optString("forum_icon");
        author = json.optString("author");
        title = json.optString("title");
        // A missing timestamp gives 0, and a missing "unread" gives false.
        timestamp = json.optLong("timestamp");
        unread = json.optBoolean("unread");
        url = json.optString("url");
        JSONArray icons = json.optJSONArray("user_icons");
        // An absent "user_icons" array leaves userIcons empty; non-string entries are turned into
        // strings by optString.
        for (int i = 0; icons != null && i < icons.length(); i++) {
            userIcons.add(icons.optString(i));
        }
    }

    public String getFeedId() {
        return feedId;
    }

    public String getForumId() {
        return forumId;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }
}
