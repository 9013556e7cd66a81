package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's login manager (its Android parts are not resolvable here; sign-in
 * services are not rebuilt). With no Facebook account on the device (profile null) a login is
 * cancelled; with one, it succeeds with a token granting the permissions asked for so far.
 */
public class LoginManager {

    /** The device's Facebook profile (id, name, email, picture), or null. */
    public static JSONObject profile;

    private static final LoginManager INSTANCE = new LoginManager();

    public FacebookCallback<LoginResult> callback;
    public final Set<String> granted = new HashSet<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        granted.clear();
    }

    /**
     * Reports the result at once without the SDK's login screen; the activity is ignored.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        granted.addAll(permissions);
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (profile == null) {
                target.onCancel();
            } else {
                target.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), new HashSet<>(granted))));
            }
        });
    }
}
