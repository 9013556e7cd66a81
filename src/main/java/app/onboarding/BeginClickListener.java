/*
 * Sends the trimmed email and the password as typed to the sign-in call, then reacts to its
 * outcome.
 */
package app.onboarding;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import account.UserSettings;
import util.MessageUtils;

/** Signs in with the email and password; the join flow then ends, else the refusal is shown. */
public final class BeginClickListener implements View.OnClickListener {

    public final EmailLoginFragment fragment;

    public BeginClickListener(EmailLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The email is trimmed but the password is not, so spaces typed in a password stay part of
        // it.
        Map<String, Object> params = new HashMap<>();
        params.put("email", fragment.usernameField.getText().toString().trim());
        params.put("password", fragment.passwordField.getText().toString());
        UserSettings.getInstance().signIn(fragment.activity, "https://api.example/api/account/login", params)
                .subscribe(answer -> {
                    fragment.activity.setResult(Activity.RESULT_OK);
                    fragment.activity.finish();
                }, error -> MessageUtils.showToastText(fragment.activity, error.getMessage()));
    }
}
