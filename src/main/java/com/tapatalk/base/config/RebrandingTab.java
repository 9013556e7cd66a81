package com.tapatalk.base.config;

import org.json.JSONObject;

import java.io.Serializable;

/** One entry a forum gives its side menu: its kind ("WEB", "PEOPLE", ...), menu id, label and URL. */
public class RebrandingTab implements Serializable {

    public final String name;
    public final int menuId;
    public final String displayName;
    public final String url;

    public RebrandingTab(JSONObject json) {
        name = json.optString("name");
        // 0 when missing.
        menuId = json.optInt("menu_id");
        // With no label, the kind is used; with neither, the label is "".
        displayName = json.optString("display_name", name);
        url = json.optString("url");
    }

    public String getName() {
        return name;
    }

    public int getMenuId() {
        return menuId;
    }
}
