/*
 * Robolectric tests for the welcome pager, its sign-in icons, the onboarding login screen and the
 * save-profile page, run against the ServerTest fake server. The static helpers are shared with
 * EmailTest. join builds ObJoinActivity on the screen named by the screen extra, and top reads the
 * last entry of its screens list as the visible step. facebookAnswers replies to the external
 * sign-in activity with a ready-made profile result.
 */
package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ixvetec.build_750.R;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.facebook.FacebookLoginActivity;
import com.tapatalk.base.config.TIDSignActionType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import onboarding.guidance.GuidanceFragment;
import testing.ServerTest;

public class WelcomeTest extends ServerTest {

    /**
     * setup() takes the activity through create, start and resume, so the first screen is attached
     * when this returns. A null screen gives the welcome pages.
     */
    static ObJoinActivity join(String screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObJoinActivity.class).putExtra("screen", screen);
        return Robolectric.buildActivity(ObJoinActivity.class, intent).setup().get();
    }

    /**
     * The screens list works as a stack whose last element is on top; an empty list would throw
     * IndexOutOfBoundsException.
     */
    static Fragment top(ObJoinActivity activity) {
        return activity.screens.get(activity.screens.size() - 1);
    }

    /** Answers FacebookLoginActivity, which the screen started, with a profile. */
    static void facebookAnswers(Activity activity) {
        // Checks that the intent the screen just started targets the expected sign-in activity, so
        // a wrong launch fails here rather than later.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookLoginActivity.class.getName(), started.getComponent().getClassName());
        // receiveResult delivers RESULT_OK with token, email, name, id and avatar extras back to
        // the activity's onActivityResult.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("token", "t0k").putExtra("email", "fay@example.com")
                .putExtra("name", "fay").putExtra("id", "42").putExtra("avatar", "https://fb.example/fay.png"));
    }

    @Test
    public void theWelcomeHasFivePagesWhoseTextFollowsTheSwipe() {
        GuidanceFragment welcome = (GuidanceFragment) top(join(null));
        // The first layout already fits the pager to its page, so Start and the sign-in icons are on screen.
        assertEquals(welcome.pageImages.get(0).getDrawable().getIntrinsicHeight(), welcome.viewPager.getHeight());
        // The icon's y position in the window plus its height must not pass the root height, so
        // the whole icon is inside the window.
        int[] at = new int[2];
        welcome.emailIcon.getLocationInWindow(at);
        assertTrue(at[1] + welcome.emailIcon.getHeight() <= welcome.getView().getRootView().getHeight());
        assertEquals(5, welcome.pointLayout.getChildCount());
        assertTrue(welcome.pointLayout.getChildAt(0).isEnabled());
        assertEquals(welcome.getString(R.string.welcome_to_tapatalk), welcome.titleView.getText().toString());
        welcome.viewPager.setCurrentItem(2);
        assertEquals(welcome.getString(R.string.guidance_stay_connected_title), welcome.titleView.getText().toString());
        assertEquals(welcome.getString(R.string.guidance_stay_connected_content), welcome.contentView.getText().toString());
        assertEquals(R.drawable.ob_image_3, shadowOf(welcome.pageImages.get(2).getDrawable()).getCreatedFromResId());
        assertTrue(welcome.pointLayout.getChildAt(2).isEnabled());
        assertFalse(welcome.pointLayout.getChildAt(0).isEnabled());
        // The action bar is hidden while the welcome pages are shown.
        assertFalse(welcome.host.getSupportActionBar().isShowing());
    }

    @Test
    public void startOpensTheEndOfOnboardingAndRecordsThePolicyVersion() {
        GuidanceFragment welcome = (GuidanceFragment) top(join(null));
        welcome.startButton.performClick();
        Intent started = shadowOf(welcome.host).getNextStartedActivity();
        assertEquals(ObInterestActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("type_for_end_ob", started.getStringExtra("key_data_from"));
        assertEquals(1, welcome.host.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).getInt("tk_last_accept_version", 0));
    }

    @Test
    public void theWelcomeIconsOpenEmailLoginAndSignInWithGoogleOrFacebook() throws Exception {
        ObJoinActivity activity = join(null);
        GuidanceFragment welcome = (GuidanceFragment) top(activity);
        welcome.googleIcon.performClick();
        // The toast is posted to the main looper, so the looper is drained before the latest toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(welcome.getString(R.string.google_login_unavailable), ShadowToast.getTextOfLatestToast());

        welcome.facebookIcon.performClick();
        facebookAnswers(activity);
        waitFor(() -> top(activity) instanceof OnboardingAvatarFragment);
        assertEquals(TIDSignActionType.FACEBOOK_CONNECT, top(activity).getArguments().getSerializable("action_type"));
        assertEquals("fay", top(activity).getArguments().getString("username"));
        assertEquals("fay@example.com", server.accounts.get(1).getString("email"));

        activity.goBack();
        welcome.emailIcon.performClick();
        assertTrue(top(activity) instanceof EmailLoginFragment);
    }

    @Test
    public void theOnboardingLoginsButtonsActItsExitClosesAndHomeStepsBack() {
        ObJoinActivity declined = join("login");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());

        ObJoinActivity activity = join("login");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OnboardingLoginFragment login = (OnboardingLoginFragment) top(activity);
        login.registerButton.performClick();
        assertTrue(top(activity) instanceof EmailLoginFragment);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(top(activity) instanceof OnboardingLoginFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theSaveProfilePageTakesItsSourceDisablesTheActionAndItsButtonsAct() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObInterestActivity.class).putExtra("key_data_from", "data_from_30_days");
        ObInterestActivity activity = Robolectric.buildActivity(ObInterestActivity.class, intent).setup().get();
        SaveProfileFragment page = (SaveProfileFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(page.getString(R.string.ob_end_login_subtitle), page.signUpText.getText().toString());
        MenuItem done = shadowOf(activity).getOptionsMenu().findItem(ObInterestActivity.MENU_DONE);
        assertFalse(done.isEnabled());

        page.registerLayout.performClick();
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        assertEquals("sign_up", signUp.getStringExtra("screen"));
        shadowOf(activity).receiveResult(signUp, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The same intent object is reused with a new source, and a fresh activity is built from
        // it.
        intent.putExtra("key_data_from", "data_from_upload_photo");
        activity = Robolectric.buildActivity(ObInterestActivity.class, intent).setup().get();
        page = (SaveProfileFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(page.getString(R.string.topic_upload_image_save_profile_dialog_message), page.signUpText.getText().toString());
        page.notNowText.performClick();
        assertTrue(activity.isFinishing());
    }
}
