/*
 * Click handler that starts Google sign-in through the guidance fragment's login helper; unlike
 * Facebook, no fragment is passed.
 */
package onboarding.guidance;

import android.view.View;

public final class GoogleLoginClickListener implements View.OnClickListener {

    public final GuidanceFragment fragment;

    public GoogleLoginClickListener(GuidanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loginHelper.loginWithGoogle();
    }
}
