/*
 * Starts Google sign-in through the login helper of the fragment that built it.
 */
package app.onboarding;

import android.view.View;

import auth.ActivityResultHelper;

public final class GoogleLoginClickListener implements View.OnClickListener {

    public final ActivityResultHelper helper;

    /**
     * Only the helper is kept, since loginWithGoogle takes no fragment.
     */
    public GoogleLoginClickListener(OnboardingLoginFragment fragment) {
        helper = fragment.loginManager;
    }

    public GoogleLoginClickListener(SaveProfileFragment fragment) {
        helper = fragment.socialLoginHelper;
    }

    @Override
    public void onClick(View view) {
        helper.loginWithGoogle();
    }
}
