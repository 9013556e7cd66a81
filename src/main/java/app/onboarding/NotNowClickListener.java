/*
 * Closes the host activity without setting a result, so the caller sees the default canceled
 * result.
 */
package app.onboarding;

import android.view.View;

/** Leaves the save-profile page without an account. */
public final class NotNowClickListener implements View.OnClickListener {

    public final SaveProfileFragment fragment;

    public NotNowClickListener(SaveProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.activity.finish();
    }
}
