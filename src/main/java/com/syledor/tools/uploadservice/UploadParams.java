/*
 * Supplies the account fields that UploadManager adds to avatar uploads, read from UserSettings at
 * the time of the call.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import java.util.HashMap;

import account.UserSettings;

public final class UploadParams {

    /** The signed-in account's id and token, which every upload carries. */
    public static HashMap<String, String> getDefaultParams(Context context) {
        // A new map for each call, so callers may add to it freely.
        HashMap<String, String> params = new HashMap<>();
        params.put("au_id", String.valueOf(UserSettings.getInstance().getUserId()));
        params.put("token", UserSettings.getInstance().getToken());
        return params;
    }
}
