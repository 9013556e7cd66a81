/*
 * Click handler that starts Facebook sign-in through the guidance fragment's login helper, passing
 * the fragment itself.
 */
package onboarding.guidance;

import android.view.View;

public final class FacebookLoginClickListener implements View.OnClickListener {

    public final GuidanceFragment fragment;

    public FacebookLoginClickListener(GuidanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loginHelper.loginWithFacebook(fragment);
    }
}
