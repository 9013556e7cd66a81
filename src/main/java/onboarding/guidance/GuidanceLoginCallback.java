package onboarding.guidance;

import android.os.Bundle;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import auth.ActivityResultHelper;

/** A social sign-in from the welcome goes on to the avatar step. */
public final class GuidanceLoginCallback implements ActivityResultHelper.SuccessListener {

    public final GuidanceFragment fragment;

    public GuidanceLoginCallback(GuidanceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The arguments pass on unchanged. The host must be an ObJoinActivity, or the cast throws.
     */
    @Override
    public void onSuccess(Bundle arguments) {
        ((ObJoinActivity) fragment.host).openAvatarStep(arguments);
    }
}
