/*
 * Robolectric tests of FacebookLoginActivity's outcome for three profiles: a complete one, one
 * without email, and one without picture. Each test sets the profile, starts the activity and
 * drains the main looper, then checks the result code, the result extras and that the loading
 * dialog is no longer showing.
 */
package app.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.syledor.tapatalkpro.directory.tapatalklogin.facebook.FacebookLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    /**
     * Puts the profile in LoginManager's static field before the activity is built, then runs the
     * main looper until idle so queued work ends before the asserts.
     */
    private static FacebookLoginActivity signIn(JSONObject profile) {
        LoginManager.profile = profile;
        FacebookLoginActivity activity = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Profile with id, name, email and picture data; silhouette sets picture.data.is_silhouette.
     */
    private static JSONObject profile(boolean silhouette) throws Exception {
        return new JSONObject().put("id", "42").put("name", "Fay").put("email", "fay@example.com").put("picture",
                new JSONObject().put("data", new JSONObject().put("url", "https://fb.example/fay.png").put("is_silhouette", silhouette)));
    }

    @Test
    public void aProfileWithAnEmailIsTheResult() throws Exception {
        FacebookLoginActivity activity = signIn(profile(false));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("fay@example.com", result.getStringExtra("email"));
        assertEquals("Fay", result.getStringExtra("name"));
        assertEquals("42", result.getStringExtra("id"));
        assertEquals("https://fb.example/fay.png", result.getStringExtra("avatar"));
        // The data extra is the whole profile as text, compared with the text of an identically
        // built profile.
        assertEquals(profile(false).toString(), result.getStringExtra("data"));
        // Only presence and non-emptiness of the token are checked; a missing token would fail
        // here with a null.
        assertTrue(result.getStringExtra("token").length() > 0);
        assertFalse(activity.loadingDialog.isShowing());

        // A silhouette picture gives an empty avatar rather than the picture URL.
        assertEquals("", shadowOf(signIn(profile(true))).getResultIntent().getStringExtra("avatar"));
    }

    @Test
    public void withoutAnEmailItAsksOnceThenLeadsToEmailLogin() throws Exception {
        JSONObject noEmail = profile(false);
        noEmail.remove("email");
        FacebookLoginActivity activity = signIn(noEmail);
        // Without email, the activity asks for the email permission and LoginManager's granted set
        // gains email, while the activity stays open.
        assertTrue(activity.emailPermissionRequested);
        assertTrue(LoginManager.getInstance().granted.contains("email"));
        assertFalse(activity.isFinishing());
        // The latest dialog is the email login offer; pressing its positive button must finish
        // with use_email_login set.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.loadingDialog.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the work it posts run before the activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("use_email_login", false));
    }

    @Test
    public void aProfileWithoutAPictureSetsNoResult() throws Exception {
        JSONObject noPicture = profile(false);
        noPicture.remove("picture");
        FacebookLoginActivity activity = signIn(noPicture);
        // Without a picture no result is set: the code stays RESULT_CANCELED and the intent null,
        // but the loading dialog is still dismissed.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
        assertFalse(activity.loadingDialog.isShowing());
    }
}
