package com.tapatalk.base.network.engine;

import android.content.Context;

import account.UserSettings;

/**
 * Adds the signed-in account and the answer format to a request URL.
 */
public final class ApiUrlBuilder {

    /**
     * Gives the URL its query with the account id, the account token and the JSON answer format, as
     * each flag asks; later parameters go after it with "&amp;".
     */
    public static String urlBuilderCallJsonResponse(Context context, String url, boolean withUser, boolean withToken, boolean json) {
        UserSettings settings = UserSettings.getInstance();
        StringBuilder builder = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
        if (withUser) {
            builder.append("au_id=").append(settings.getUserId()).append('&');
        }
        if (withToken) {
            builder.append("token=").append(settings.getToken()).append('&');
        }
        if (json) {
            builder.append("out=json&");
        }
        builder.setLength(builder.length() - 1);
        return builder.toString();
    }
}
