package app.onboarding;

import android.view.View;

/** A tap gives the user name field the focus. */
public final class UsernameClickListener implements View.OnClickListener {

    /**
     * The tapped view is the one given the focus.
     */
    @Override
    public void onClick(View view) {
        view.requestFocus();
    }
}
