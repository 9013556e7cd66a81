/*
 * Hands a tap on the avatar to the avatar fragment's static click handler, passing the fragment it
 * was built with.
 */
package app.onboarding;

import android.view.View;

public final class AvatarClickListener implements View.OnClickListener {

    public final OnboardingAvatarFragment fragment;

    public AvatarClickListener(OnboardingAvatarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        OnboardingAvatarFragment.onAvatarClick(fragment);
    }
}
