/*
 * Shows a failed social sign-in's message as a toast over the save-profile fragment's activity.
 */
package app.onboarding;

import auth.ActivityResultHelper;
import util.MessageUtils;

public final class FailureCallback implements ActivityResultHelper.FailureListener {

    public final SaveProfileFragment fragment;

    public FailureCallback(SaveProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(String message) {
        MessageUtils.showToastText(fragment.activity, message);
    }
}
