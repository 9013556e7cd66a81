package app.onboarding;

import android.graphics.Bitmap;

import com.tapatalk.iap.R;

import imageloader.AvatarLoader;

/** An avatar that does not come leaves the default avatar in place. */
public final class AvatarLoadCallback implements AvatarLoader.Callback {

    public final OnboardingAvatarFragment fragment;

    public AvatarLoadCallback(OnboardingAvatarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // Only a null bitmap is acted on here; a loaded bitmap is not set by this callback.
        if (bitmap == null) {
            fragment.avatarImage.setImageResource(R.drawable.default_avatar);
        }
    }
}
