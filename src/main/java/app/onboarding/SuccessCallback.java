package app.onboarding;

import android.app.Activity;
import android.os.Bundle;

import auth.ActivityResultHelper;

/** A social sign-in from the save-profile page saves the profile: the page's screen is done. */
public final class SuccessCallback implements ActivityResultHelper.SuccessListener {

    public final SaveProfileFragment fragment;

    public SuccessCallback(SaveProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Bundle arguments) {
        // RESULT_OK is set before finish, so the caller sees the profile as saved.
        fragment.activity.setResult(Activity.RESULT_OK);
        fragment.activity.finish();
    }
}
