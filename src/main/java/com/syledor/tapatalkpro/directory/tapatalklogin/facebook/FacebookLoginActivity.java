package com.syledor.tapatalkpro.directory.tapatalklogin.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixvetec.build_750.R;

import java.util.Collections;

import app.facebook.FacebookProfileCallback;
import common.LoadingDialog;

/**
 * Facebook sign-in (through the SDK, a stand-in in this build): it asks for the profile and sets
 * it as its result (see FacebookProfileCallback); a cancelled sign-in finishes with no result.
 */
public class FacebookLoginActivity extends Activity {

    public Dialog loadingDialog;
    public boolean emailPermissionRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this, R.string.loading);
        // The callback must be registered before logInWithReadPermissions, so the SDK's result
        // reaches it.
        LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // Stays up while the profile request runs; FacebookProfileCallback takes over from
                // here.
                loadingDialog.show();
                GraphRequest.newMeRequest(result.getAccessToken(),
                        new FacebookProfileCallback(FacebookLoginActivity.this, result.getAccessToken().getToken())).executeAsync();
            }

            @Override
            public void onCancel() {
                // A cancelled sign-in ends the screen with no result.
                finish();
            }
        });
        // Only the public profile is asked for at first; the email is asked for by
        // requestEmailPermission.
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
    }

    /** Signs in again, asking for the email as well. */
    public static void requestEmailPermission(FacebookLoginActivity activity) {
        // Records that this sign-in is the one asking for the email.
        activity.emailPermissionRequested = true;
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("email"));
    }
}
