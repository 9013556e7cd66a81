/*
 * Fetches the registration fields a forum asks for and keeps them in the server's order. load
 * returns only after the answer has been parsed. The answer's result flag decides between building
 * the object and throwing.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.content.Context;

import com.tapatalk.base.model.CustomRegisterField;
import com.tapatalk.base.network.action.OkTkAjaxAction;
import com.tapatalk.base.network.engine.ApiUrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/** What a forum asks for when the account registers there, with what the server knows of it. */
public class PrefetchAccountInfo implements Serializable {

    public final ArrayList<CustomRegisterField> customFields = new ArrayList<>();

    public static PrefetchAccountInfo load(Context context, int forumId) throws Exception {
        JSONObject answer = OkTkAjaxAction.getJson(context, ApiUrlBuilder.urlBuilderCallJsonResponse(context,
                "https://api.example/api/forum/register/prefetch?fid=" + forumId, true, true, true));
        // A missing or false result flag counts as failure; the server's result_text, or "" when
        // absent, becomes the exception message.
        if (!answer.optBoolean("result")) {
            throw new IOException(answer.optString("result_text"));
        }
        PrefetchAccountInfo info = new PrefetchAccountInfo();
        // getJSONArray throws when custom_fields is missing or not an array, so such an answer
        // also fails load; an empty array gives no fields.
        JSONArray fields = answer.getJSONArray("custom_fields");
        for (int i = 0; i < fields.length(); i++) {
            info.customFields.add(new CustomRegisterField(fields.getJSONObject(i)));
        }
        return info;
    }
}
