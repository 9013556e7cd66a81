package app.onboarding;

import android.view.View;
import android.widget.EditText;

/** A tap shows the user name field's cursor. */
public final class UsernameFieldClickListener implements View.OnClickListener {

    /**
     * The view must be an EditText; any other view throws a ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((EditText) view).setCursorVisible(true);
    }
}
