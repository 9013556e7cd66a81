/*
 * Keeps the done button in step with the user name field's automatic check.
 */
package app.onboarding;

import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;

/** Done waits while the user name is checked, then follows the check. */
public final class UsernameCallback implements AutoValidateEditText.Callback {

    public final OnboardingAvatarFragment fragment;

    public UsernameCallback(OnboardingAvatarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChecking(AutoValidateEditText field) {
        // The button stays off while a check runs, so a name still being checked cannot be
        // submitted.
        fragment.doneButton.setEnabled(false);
    }

    @Override
    public void onValidated(AutoValidateEditText field, TextValidator.Result result, String message) {
        // The result and message go to the fragment's static handler; nothing here turns the
        // button back on.
        OnboardingAvatarFragment.onUsernameValidated(fragment, result, message);
    }
}
