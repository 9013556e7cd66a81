package app.onboarding;

import android.view.View;

/** The camera badge on the avatar picks a new avatar, as the avatar does. */
public final class CameraClickListener implements View.OnClickListener {

    public final OnboardingAvatarFragment fragment;

    public CameraClickListener(OnboardingAvatarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Same handler as the avatar tap, so both paths behave alike.
        OnboardingAvatarFragment.onAvatarClick(fragment);
    }
}
