package com.tapatalk.base.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A forum of the directory, as the server describes it.
 */
public class TapatalkForum implements Serializable {

    public Integer id;
    public String name;
    public String url;
    public String iconUrl;
    public String type;
    public boolean owner;
    public SsoStatus.ErrorStatus ssoStatus = SsoStatus.ErrorStatus.SSO_NONE;
    public boolean localCreated;
    /** The join stage of the forum; past 1 it is joined through the directory account. */
    public int ttgStage;
    public boolean ttm;
    public String username;
    public String displayName;

    public TapatalkForum(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        url = json.optString("url");
        iconUrl = json.optString("icon_url");
        type = json.optString("type");
        owner = json.optBoolean("is_owner");
        ssoStatus = json.optBoolean("sso_admin") ? SsoStatus.ErrorStatus.SSO_SUCCESS_ADMIN : SsoStatus.ErrorStatus.SSO_NONE;
        localCreated = json.optBoolean("local_created");
        ttgStage = json.optInt("ttg_stage");
        ttm = json.optBoolean("is_ttm");
        username = json.optString("username");
        displayName = json.optString("display_name");
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /** The forum's address without its scheme, as the list shows it. */
    public String getShortUrl() {
        return url == null ? "" : url.replaceFirst("^https?://", "");
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getType() {
        return type;
    }

    public boolean isOwner() {
        return owner;
    }

    public SsoStatus.ErrorStatus getSsoStatus() {
        return ssoStatus;
    }

    public boolean isLocalCreatedForum() {
        return localCreated;
    }

    public boolean isTtgStageOver1() {
        return ttgStage > 1;
    }

    public boolean isTtm() {
        return ttm;
    }

    public String getDisplayNameOrUsername() {
        return displayName == null || displayName.isEmpty() ? username : displayName;
    }
}
