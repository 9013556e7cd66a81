/*
 * Recomputes whether the begin button is enabled after each edit, reading both fields each time.
 */
package app.onboarding;

import android.text.Editable;
import android.text.TextWatcher;

/** The begin button is on once both fields hold text. */
public final class LoginTextWatcher implements TextWatcher {

    public final EmailLoginFragment fragment;

    public LoginTextWatcher(EmailLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The email counts only once trimmed, but the password counts as typed. An email of "  "
        // keeps the button off, while a password of " " turns it on when an email is present.
        fragment.beginButton.setEnabled(fragment.usernameField.getText().toString().trim().length() > 0
                && fragment.passwordField.getText().length() > 0);
    }
}
