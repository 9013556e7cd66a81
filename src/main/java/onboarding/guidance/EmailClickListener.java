/*
 * Click handler that records the onboarding step, then has the guidance fragment's host, cast to
 * ObJoinActivity, show a new email login fragment.
 */
package onboarding.guidance;

import android.view.View;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import app.onboarding.EmailLoginFragment;

/** The welcome's email icon opens email login. */
public final class EmailClickListener implements View.OnClickListener {

    public final GuidanceFragment fragment;

    public EmailClickListener(GuidanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The step is tracked before the host is cast, so it is recorded even when navigation does
        // not happen.
        GuidanceFragment.trackStep("ob_welcome_click_start,LoginEM");
        ((ObJoinActivity) fragment.host).open(new EmailLoginFragment());
    }
}
