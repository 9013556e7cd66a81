package com.tapatalk.postlib.model;

import org.json.JSONObject;

import java.io.Serializable;

/** A topic as a search answers it: the topic and one of its posts that matched. */
public class Topic implements Serializable {

    public final String id;
    public final String title;
    public final String postId;
    public final String authorId;
    public final String authorName;
    public final String iconUrl;
    public final String shortContent;
    public final long timeStamp;

    public Topic(JSONObject json) {
        id = json.optString("topic_id");
        title = json.optString("topic_title");
        postId = json.optString("post_id");
        authorId = json.optString("author_id");
        authorName = json.optString("author_name");
        iconUrl = json.optString("icon_url");
        shortContent = json.optString("short_content");
        timeStamp = json.optLong("timestamp");
    }

    public String getId() {
        return id;
    }

    public String getPostId() {
        return postId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getDisplayUsername() {
        return authorName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getShortContent() {
        return shortContent;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
