/*
 * Signs up with the typed email and password. On success it hands what the avatar step needs to
 * the join activity; a failure is shown at the email field.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.View;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.tapatalk.base.config.TIDSignActionType;

import java.util.HashMap;
import java.util.Map;

import account.UserSettings;

/** Signs the email up and goes on to the avatar step; a refusal shows in the error tip. */
public final class RegisterSubmitClickListener implements View.OnClickListener {

    public final EmailRegisterFragment fragment;

    public RegisterSubmitClickListener(EmailRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Email and password are read once here, so the success handler passes on the same values
        // the server got, even if the fields change while the request runs.
        String email = fragment.usernameField.getText().toString().trim();
        String password = fragment.passwordField.getText().toString();
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        UserSettings.getInstance().signIn(fragment.activity, "https://api.example/api/account/signup", params)
                .subscribe(answer -> {
                    Bundle arguments = new Bundle();
                    // The arguments carry the sign-up action type, the credentials, and the user
                    // name from the answer's "account" object. optString gives "" when that name
                    // is missing.
                    arguments.putSerializable("action_type", TIDSignActionType.SIGN_UP);
                    arguments.putString("email", email);
                    arguments.putString("password", password);
                    arguments.putString("username", answer.optJSONObject("account").optString("username"));
                    ((ObJoinActivity) fragment.activity).openAvatarStep(arguments);
                }, error -> fragment.showError(fragment.usernameField, null, error.getMessage()));
    }
}
