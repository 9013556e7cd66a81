package app.onboarding;

import android.view.View;
import android.widget.EditText;

/** The user name field takes the focus with its cursor at the end. */
public final class UsernameFocusListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only on gaining focus; a selection at the text's length puts the cursor after the last
        // character.
        if (hasFocus) {
            ((EditText) view).setSelection(((EditText) view).length());
        }
    }
}
