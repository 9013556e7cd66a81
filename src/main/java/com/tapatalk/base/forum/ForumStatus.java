package com.tapatalk.base.forum;

import com.tapatalk.base.model.TapatalkForum;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * How the account stands on one forum (signed in as one of its users, or a guest) and what the
 * forum offers.
 */
public class ForumStatus implements Serializable {

    public final TapatalkForum tapatalkForum;
    public boolean login;
    public String userId;
    public String userType;
    public String avatarUrl;
    public boolean ssoStageEnable;
    public String jsonApis;
    public boolean searchIdEnabled;
    public RebrandingConfig rebrandingConfig;

    public ForumStatus(TapatalkForum tapatalkForum, JSONObject json) {
        this.tapatalkForum = tapatalkForum;
        login = json.optBoolean("login");
        userId = json.optString("user_id");
        userType = json.optString("user_type");
        avatarUrl = json.optString("avatar");
        ssoStageEnable = json.optBoolean("sso_stage");
        jsonApis = json.optString("json_api");
        searchIdEnabled = json.optBoolean("search_id");
        JSONArray tabs = json.optJSONArray("tabs");
        rebrandingConfig = tabs == null ? null : new RebrandingConfig(tabs);
    }

    public Integer getId() {
        return tapatalkForum.getId();
    }

    public boolean isLogin() {
        return login;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public RebrandingConfig getRebrandingConfig() {
        return rebrandingConfig;
    }

    /** Registration runs in the directory's single sign-on stage. */
    public boolean isSsoStageEnable() {
        return ssoStageEnable;
    }

    public boolean isTtgStageOver1() {
        return tapatalkForum.isTtgStageOver1();
    }

    /** The forum answers this API in JSON (so its parameters go unencoded). */
    public boolean isJsonSupport(String apiName) {
        return ("," + jsonApis + ",").contains("," + apiName + ",");
    }

    public boolean isSearchIDEnabled() {
        return searchIdEnabled;
    }
}
