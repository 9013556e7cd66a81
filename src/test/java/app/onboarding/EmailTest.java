/*
 * Robolectric tests for the email sign-in and sign-up screens hosted by ObJoinActivity, run
 * against the ServerTest fake server. They use the join and top helpers from WelcomeTest to open a
 * named screen and reach the fragment on top of its screen stack. Results that arrive later, such
 * as toasts, finishing or a new screen, are awaited with waitFor rather than asserted at once.
 */
package app.onboarding;

import static app.onboarding.WelcomeTest.join;
import static app.onboarding.WelcomeTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixvetec.build_750.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.tapatalk.base.config.TIDSignActionType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import account.UserSettings;
import testing.ServerTest;

public class EmailTest extends ServerTest {

    /**
     * Writes version 1 under tk_last_accept_version, the same value WelcomeTest expects the Start
     * button to record. It uses commit rather than apply, so the write is finished before the
     * activity is built.
     */
    private static void acceptPolicy() {
        RuntimeEnvironment.getApplication().getSharedPreferences("per_prefs", Context.MODE_PRIVATE).edit()
                .putInt("tk_last_accept_version", 1).commit();
    }

    @Test
    public void emailLoginEnablesBeginOnceFilledAndSignsInOrShowsTheRefusal() throws Exception {
        server.addAccount("bob@example.com", "secret1", "bob");
        acceptPolicy();
        ObJoinActivity activity = join("email_login");
        EmailLoginFragment login = (EmailLoginFragment) top(activity);
        assertFalse(login.beginButton.isEnabled());
        login.usernameField.setText("bob@example.com");
        assertFalse(login.beginButton.isEnabled());
        login.passwordField.setText("wrong");
        assertTrue(login.beginButton.isEnabled());
        login.beginButton.performClick();
        // The refusal comes back from the server asynchronously, so the toast text is polled for
        // rather than read right after the click.
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSettings.getInstance().isLoggedIn());

        // Both fields still hold text, so Begin is already enabled for the retry.
        login.passwordField.setText("secret1");
        login.beginButton.performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("bob", UserSettings.getInstance().getUsername());
    }

    /**
     * The forgot-password link opens an address that carries the typed email URL-encoded, with '@'
     * becoming %40. The change link swaps the login screen for sign-up.
     */
    @Test
    public void forgetPasswordAndSignUpAct() {
        acceptPolicy();
        ObJoinActivity activity = join("email_login");
        EmailLoginFragment login = (EmailLoginFragment) top(activity);
        login.usernameField.setText("bob@example.com");
        login.forgetPasswordText.performClick();
        assertEquals("https://www.forumhub.example/forgot_password?email=bob%40example.com",
                shadowOf(activity).getNextStartedActivity().getDataString());
        login.changeText.performClick();
        assertTrue(top(activity) instanceof EmailRegisterFragment);
    }

    /**
     * The username is checked as it is typed. 'anna@' gets the format message and the error icon
     * in compound-drawable slot 2, the end slot. An address already on the server is reported as
     * duplicated, and a free one gets the end icon. A 3-character password shows the length
     * message, while 'abcd1' enables Sign up, which pushes the avatar step with the email and
     * password.
     */
    @Test
    public void signUpValidatesWhileTypingAndOnlyThenSignsUpIntoTheAvatarStep() throws Exception {
        server.addAccount("bob@example.com", "secret1", "bob");
        acceptPolicy();
        ObJoinActivity activity = join("sign_up");
        EmailRegisterFragment signUp = (EmailRegisterFragment) top(activity);
        signUp.usernameField.setText("anna@");
        assertEquals(signUp.getString(R.string.tapatalkid_username_format), signUp.errorTipText.getText().toString());
        assertEquals(signUp.errorIcon, signUp.usernameField.getCompoundDrawables()[2]);
        signUp.usernameField.setText("bob@example.com");
        // The duplicate check needs a server reply, so its result is polled; the format check on
        // 'anna@' needs no wait.
        waitFor(() -> signUp.usernameField.getResult() == com.syledor.tapatalkpro.view.ValidateEditText.TextValidator.Result.EMAIL_DUPLICATED);
        assertEquals(signUp.getString(R.string.tapatalkid_sign_up_email_duplicated), signUp.errorTipText.getText().toString());
        signUp.usernameField.setText("anna@example.com");
        waitFor(() -> signUp.usernameField.getResult().isSuccess());
        assertEquals(signUp.endIcon, signUp.usernameField.getCompoundDrawables()[2]);
        signUp.passwordField.setText("abc");
        assertEquals(signUp.getString(R.string.tapatalkid_password_length), signUp.errorTipText.getText().toString());
        assertFalse(signUp.signUpButton.isEnabled());
        signUp.passwordField.setText("abcd1");
        assertTrue(signUp.signUpButton.isEnabled());

        signUp.signUpButton.performClick();
        waitFor(() -> top(activity) instanceof OnboardingAvatarFragment);
        Bundle arguments = top(activity).getArguments();
        assertEquals(TIDSignActionType.SIGN_UP, arguments.getSerializable("action_type"));
        assertEquals("anna@example.com", arguments.getString("email"));
        assertEquals("abcd1", arguments.getString("password"));
        assertTrue(UserSettings.getInstance().isLoggedIn());
    }

    /**
     * An email passed as signup_bind_email fills the field and is valid at once, with no server
     * wait. The login link is a ClickableSpan inside changeText, so the test fires that span's
     * onClick directly.
     */
    @Test
    public void aBoundEmailArrivesValidatedAndTheLoginLinkSwitchesToLogin() {
        acceptPolicy();
        ObJoinActivity activity = join(null);
        EmailRegisterFragment signUp = new EmailRegisterFragment();
        Bundle arguments = new Bundle();
        arguments.putString("signup_bind_email", "fay@example.com");
        signUp.setArguments(arguments);
        activity.open(signUp);
        assertEquals("fay@example.com", signUp.usernameField.getText().toString());
        assertTrue(signUp.usernameField.getResult().isSuccess());

        Spanned text = (Spanned) signUp.changeText.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(signUp.changeText);
        assertTrue(top(activity) instanceof EmailLoginFragment);
    }

    /**
     * Each Home press pops one screen: from sign-up it returns to email login, and the next press
     * finishes the activity. The toolbar stays visible on these screens.
     */
    @Test
    public void homeStepsBackThenCloses() {
        acceptPolicy();
        ObJoinActivity activity = join("email_login");
        ((EmailLoginFragment) top(activity)).changeText.performClick();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(top(activity) instanceof EmailLoginFragment);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }
}
