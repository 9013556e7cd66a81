/*
 * Chooses the email route by which fragment built it. The onboarding login opens email login in
 * its own activity; the save-profile page starts the join activity on its sign-up screen for a
 * result.
 */
package app.onboarding;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

/** The onboarding login's email button opens email login; the save-profile page's, email sign-up. */
public final class RegisterClickListener implements View.OnClickListener {

    /**
     * The request code that the sign-up screen's result comes back under in the fragment.
     */
    public static final int REQUEST_SIGN_UP = 2002;

    public final Fragment fragment;

    public RegisterClickListener(OnboardingLoginFragment fragment) {
        this.fragment = fragment;
    }

    public RegisterClickListener(SaveProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Only the two constructors set fragment, so anything that is not the onboarding login is
        // the save-profile page.
        if (fragment instanceof OnboardingLoginFragment) {
            ((OnboardingLoginFragment) fragment).activity.open(new EmailLoginFragment());
        } else {
            fragment.startActivityForResult(new Intent(fragment.getActivity(), ObJoinActivity.class).putExtra("screen", "sign_up"), REQUEST_SIGN_UP);
        }
    }
}
