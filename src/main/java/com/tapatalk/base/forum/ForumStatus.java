package com.tapatalk.base.forum;

import com.tapatalk.base.model.TapatalkForum;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * How the account stands on one forum: signed in or a guest, its user there, and what the forum
 * offers.
 */
public class ForumStatus implements Serializable {

    public final TapatalkForum tapatalkForum;
    public boolean login;

    public ForumStatus(TapatalkForum tapatalkForum, JSONObject json) {
        this.tapatalkForum = tapatalkForum;
        login = json.optBoolean("login");
    }

    public Integer getId() {
        return tapatalkForum.getId();
    }

    public boolean isLogin() {
        return login;
    }
}
