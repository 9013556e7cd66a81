/*
 * Built straight from a JSON object, with missing keys falling back to "" or false; after that,
 * only the forum id can be changed.
 */
package com.tapatalk.base.cache.dao.entity;

import org.json.JSONObject;

import java.io.Serializable;

/** A subforum (or category) of a forum that the account subscribed to. */
public class Subforum implements Serializable {

    public String subforumId;
    public String name;
    public boolean category;
    public String tapatalkForumId;

    public Subforum(JSONObject json) {
        subforumId = json.optString("id");
        name = json.optString("name");
        category = json.optBoolean("is_category");
        tapatalkForumId = json.optString("forum_id");
    }

    public String getSubforumId() {
        return subforumId;
    }

    public String getName() {
        return name;
    }

    public boolean isCategory() {
        return category;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    /**
     * Overwrites the value read from forum_id.
     */
    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }
}
