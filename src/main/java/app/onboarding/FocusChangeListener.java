package app.onboarding;

import android.view.View;

/** The email's domain offers close with the email field's focus. */
public final class FocusChangeListener implements View.OnFocusChangeListener {

    public final EmailRegisterFragment fragment;

    public FocusChangeListener(EmailRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus leaves the drop-down alone; only losing it closes the offers.
        if (!hasFocus) {
            fragment.usernameField.dismissDropDown();
        }
    }
}
