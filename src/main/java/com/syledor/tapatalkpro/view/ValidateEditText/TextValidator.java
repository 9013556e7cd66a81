package com.syledor.tapatalkpro.view.ValidateEditText;

import android.content.Context;
import android.util.Patterns;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Checks an email, a password (4 to 32 characters) or a user name; emails and names must be free. */
public class TextValidator {

    public enum Type {
        EMAIL,
        PASSWORD,
        USERNAME_TID
    }

    public enum Result {
        SUCCESS,
        EMPTY,
        EMAIL_INVALIDATE,
        EMAIL_DUPLICATED,
        USERNAME_DUPLICATED,
        PASSWORD_LENGTH_TOO_SHORT,
        PASSWORD_LENGTH_TOO_LONG,
        FAILED;

        public boolean isSuccess() {
            return this == SUCCESS;
        }
    }

    /** The result of the checks made here, or null when only the server's check is left. */
    public static Result check(Type type, String text) {
        if (text.isEmpty()) {
            return Result.EMPTY;
        }
        if (type == Type.PASSWORD) {
            // Length counts UTF-16 chars: 4 to 32 pass, so "abc" is too short and 33 chars are too
            // long.
            return text.length() <= 3 ? Result.PASSWORD_LENGTH_TOO_SHORT : text.length() > 32 ? Result.PASSWORD_LENGTH_TOO_LONG : Result.SUCCESS;
        }
        // Null sends a well-formed email, or any other non-password text, on to the server.
        return type == Type.EMAIL && !Patterns.EMAIL_ADDRESS.matcher(text).matches() ? Result.EMAIL_INVALIDATE : null;
    }

    /** Asks the server whether the email or user name is still free. */
    public static Result checkDuplicate(Context context, Type type, String text) throws Exception {
        // Every type but EMAIL is asked about as a user name.
        String key = type == Type.EMAIL ? "email" : "username";
        JSONObject answer = OkTkAjaxAction.getJson(context, "https://api.example/api/account/check?" + key + "="
                + URLEncoder.encode(text, StandardCharsets.UTF_8));
        // A missing "available" counts as taken.
        return answer.optBoolean("available") ? Result.SUCCESS : type == Type.EMAIL ? Result.EMAIL_DUPLICATED : Result.USERNAME_DUPLICATED;
    }
}
