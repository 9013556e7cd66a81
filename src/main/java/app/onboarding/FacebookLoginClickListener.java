/*
 * Starts Facebook sign-in through the login helper of whichever onboarding fragment built it.
 */
package app.onboarding;

import android.view.View;

import androidx.fragment.app.Fragment;

import auth.ActivityResultHelper;

public final class FacebookLoginClickListener implements View.OnClickListener {

    public final Fragment fragment;
    public final ActivityResultHelper helper;

    /**
     * Each constructor takes the helper its fragment keeps. The fragment is stored too, because
     * loginWithFacebook is given the fragment, unlike the Google login.
     */
    public FacebookLoginClickListener(OnboardingLoginFragment fragment) {
        this.fragment = fragment;
        helper = fragment.loginManager;
    }

    public FacebookLoginClickListener(SaveProfileFragment fragment) {
        this.fragment = fragment;
        helper = fragment.socialLoginHelper;
    }

    @Override
    public void onClick(View view) {
        helper.loginWithFacebook(fragment);
    }
}
