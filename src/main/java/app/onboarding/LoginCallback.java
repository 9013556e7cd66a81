package app.onboarding;

import android.os.Bundle;

import auth.ActivityResultHelper;

/** A social sign-in from the onboarding login goes on to the avatar step. */
public final class LoginCallback implements ActivityResultHelper.SuccessListener {

    public final OnboardingLoginFragment fragment;

    public LoginCallback(OnboardingLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Bundle arguments) {
        // The sign-in's arguments pass straight on to the avatar step.
        fragment.activity.openAvatarStep(arguments);
    }
}
