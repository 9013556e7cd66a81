package com.tapatalk.base.network.engine;

import android.content.Context;

/** The directory API's URLs, for the signed-in account. */
public final class ServerConstants {

    public static String getUrl(Context context, int version, String action) {
        return ApiUrlBuilder.urlBuilderCallJsonResponse(context, "https://api.example/api/v" + version + "/" + action, true, true, true);
    }
}
