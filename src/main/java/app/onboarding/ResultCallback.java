package app.onboarding;

import android.os.Bundle;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import auth.ActivityResultHelper;

/** A social sign-in from the sign-up screen goes on to the avatar step. */
public final class ResultCallback implements ActivityResultHelper.SuccessListener {

    public final EmailRegisterFragment fragment;

    public ResultCallback(EmailRegisterFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Same step as after an email sign-up, with the social sign-in's arguments as they came.
     */
    @Override
    public void onSuccess(Bundle arguments) {
        ((ObJoinActivity) fragment.activity).openAvatarStep(arguments);
    }
}
