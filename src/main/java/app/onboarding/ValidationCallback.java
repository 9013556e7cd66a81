/*
 * Maps each sign-up field's check onto a state code for the field and onto the shared error tip,
 * then rechecks the whole form after every step.
 */
package app.onboarding;

import android.view.View;

import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;

/** Shows each sign-up field's check: its icon and, for a failure, the error tip. */
public final class ValidationCallback implements AutoValidateEditText.Callback {

    public final EmailRegisterFragment fragment;

    public ValidationCallback(EmailRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChecking(AutoValidateEditText field) {
        // State 3 is set while a check is running.
        fragment.updateFieldState(field, 3);
        fragment.isFormValid();
    }

    @Override
    public void onValidated(AutoValidateEditText field, TextValidator.Result result, String message) {
        boolean empty = result == TextValidator.Result.EMPTY;
        // Success gives 1, an empty field gives 0, and any other result gives 2.
        fragment.updateFieldState(field, result.isSuccess() ? 1 : empty ? 0 : 2);
        // An empty field is not shown as an error. The tip is hidden only when the passing or
        // emptied field is the focused one, so another field's error stays visible.
        if (!result.isSuccess() && !empty) {
            fragment.showError(field, result, message);
        } else if (fragment.focusedField == field) {
            fragment.errorTipText.setVisibility(View.GONE);
        }
        fragment.isFormValid();
    }
}
