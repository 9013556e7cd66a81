/*
 * Needs activity results passed in: the Facebook flow is started from a fragment, so that
 * fragment's onActivityResult must forward them, and only REQUEST_FACEBOOK is handled. The
 * listeners are optional fields the caller sets before a flow ends. Without them a success is
 * dropped and a failure becomes a toast.
 */
package auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ixvetec.build_750.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.facebook.FacebookLoginActivity;
import com.tapatalk.base.config.TIDSignActionType;

import java.util.HashMap;
import java.util.Map;

import account.UserSettings;
import app.onboarding.EmailLoginFragment;
import util.MessageUtils;

/**
 * Social sign-in: Google through Play services' client, Facebook through FacebookLoginActivity,
 * whose profile signs the account in on the server. Success hands the avatar step's arguments on;
 * a failure goes to the failure listener, or shows as a toast.
 */
public class ActivityResultHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * The request code that onActivityResult matches; results with other codes are ignored.
     */
    public static final int REQUEST_FACEBOOK = 2001;

    public interface SuccessListener {
        /** The avatar step's arguments for the signed-in account. */
        void onSuccess(Bundle arguments);
    }

    public interface FailureListener {
        void onFailure(String message);
    }

    public final Activity activity;
    public SuccessListener successListener;
    public FailureListener failureListener;

    public ActivityResultHelper(Activity activity) {
        this.activity = activity;
    }

    public void loginWithGoogle() {
        // Connection progress reaches onConnected and onConnectionSuspended, which do nothing;
        // only a failed connection reports anything.
        new GoogleApiClient(this, this).connect();
    }

    public void loginWithFacebook(Fragment fragment) {
        fragment.startActivityForResult(new Intent(activity, FacebookLoginActivity.class), REQUEST_FACEBOOK);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        fail(activity.getString(R.string.google_login_unavailable));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FACEBOOK) {
            return;
        }
        // The email-login choice is checked before the result code, so it wins even when the
        // result isn't RESULT_OK.
        if (data != null && data.getBooleanExtra("use_email_login", false)) {
            // Inside the join screen the email form opens in place; from anywhere else the join
            // screen is started at it.
            if (activity instanceof ObJoinActivity) {
                ((ObJoinActivity) activity).open(new EmailLoginFragment());
            } else {
                activity.startActivity(new Intent(activity, ObJoinActivity.class).putExtra("screen", "email_login"));
            }
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            // A cancelled result, or one without data, reports the cancelled message.
            fail(activity.getString(R.string.facebook_login_cancelled));
        } else {
            Map<String, Object> profile = new HashMap<>();
            // Copies the four extras the sign-in sends; an absent extra is stored as null.
            for (String key : new String[]{"token", "email", "name", "id"}) {
                profile.put(key, data.getStringExtra(key));
            }
            // A sign-in error passes its message, which may be null, to fail.
            UserSettings.getInstance().signIn(activity, "https://api.example/api/account/facebook", profile)
                    .subscribe(answer -> signedIn(data), error -> fail(error.getMessage()));
        }
    }

    private void signedIn(Intent data) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("action_type", TIDSignActionType.FACEBOOK_CONNECT);
        arguments.putString("token", data.getStringExtra("token"));
        arguments.putString("email", data.getStringExtra("email"));
        arguments.putString("username", data.getStringExtra("name"));
        // The avatar comes from its own extra and isn't part of the sign-in profile.
        arguments.putString("avatar_url", data.getStringExtra("avatar"));
        if (successListener != null) {
            successListener.onSuccess(arguments);
        }
    }

    private void fail(String message) {
        // A failure listener takes precedence over the toast.
        if (failureListener != null) {
            failureListener.onFailure(message);
        } else {
            MessageUtils.showToastText(activity, message);
        }
    }
}
