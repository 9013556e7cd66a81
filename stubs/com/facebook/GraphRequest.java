package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph request (its Android parts are not resolvable here). A
 * "me" request answers the stand-in's signed-in profile (LoginManager.profile), without its email
 * unless the token grants the email permission.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public final AccessToken token;
    public final GraphJSONObjectCallback callback;

    public GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    /**
     * Answers from LoginManager.profile instead of querying the Graph API, unlike the SDK.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject profile;
            try {
                profile = new JSONObject(LoginManager.profile.toString());
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            if (!token.permissions.contains("email")) {
                profile.remove("email");
            }
            callback.onCompleted(profile, new GraphResponse());
        });
    }
}
