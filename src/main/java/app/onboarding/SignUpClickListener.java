/*
 * Swaps email login for the email sign-up fragment inside the same host activity.
 */
package app.onboarding;

import android.view.View;

/** Switches from email login to email sign-up. */
public final class SignUpClickListener implements View.OnClickListener {

    public final EmailLoginFragment fragment;

    public SignUpClickListener(EmailLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A new fragment is built on each tap.
        fragment.activity.open(new EmailRegisterFragment());
    }
}
