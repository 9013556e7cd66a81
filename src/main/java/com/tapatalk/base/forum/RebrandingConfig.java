package com.tapatalk.base.forum;

import com.tapatalk.base.config.RebrandingTab;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;

/** The side menu entries a forum configures. */
public class RebrandingConfig implements Serializable {

    public final ArrayList<RebrandingTab> tabList = new ArrayList<>();

    public RebrandingConfig(JSONArray tabs) {
        for (int i = 0; i < tabs.length(); i++) {
            tabList.add(new RebrandingTab(tabs.optJSONObject(i)));
        }
    }

    public ArrayList<RebrandingTab> getTabList() {
        return tabList;
    }
}
