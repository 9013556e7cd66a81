package app.onboarding;

import android.view.View;

/** Done: the host shows its progress while the avatar uploads and the user info is confirmed. */
public final class ConfirmClickListener implements View.OnClickListener {

    public final OnboardingAvatarFragment fragment;

    public ConfirmClickListener(OnboardingAvatarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Progress starts before the upload, so the host shows it for the whole upload.
        fragment.callback.onBegin();
        fragment.uploadAvatar();
    }
}
