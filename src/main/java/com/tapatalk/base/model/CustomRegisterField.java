package com.tapatalk.base.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A field that a forum asks for when an account registers: its kind ("input", "textarea", "radio",
 * "drop", "cbox" or "birthday"), options as "value=label|...", default and prefetched value.
 */
public class CustomRegisterField implements Serializable {

    public String name;
    public String description;
    public String key;
    public String type;
    public String format;
    public String options;
    public String defaultValue;
    public String prefetchValue;

    public CustomRegisterField(JSONObject json) {
        name = json.optString("name");
        description = json.optString("description");
        key = json.optString("key");
        type = json.optString("type");
        format = json.optString("format");
        options = json.optString("options", null);
        defaultValue = json.optString("default");
        prefetchValue = json.optString("prefetch");
    }

    public boolean isBirthday() {
        return "birthday".equals(type);
    }

    public boolean isInputType() {
        return "input".equals(type);
    }

    public boolean isTextAreaType() {
        return "textarea".equals(type);
    }

    public boolean isRadioType() {
        return "radio".equals(type);
    }

    public boolean isDropType() {
        return "drop".equals(type);
    }

    public boolean isCheckBoxType() {
        return "cbox".equals(type);
    }

    public boolean isGender() {
        return "gender".equalsIgnoreCase(key);
    }

    public boolean isCountry() {
        return "country".equalsIgnoreCase(key);
    }
}
