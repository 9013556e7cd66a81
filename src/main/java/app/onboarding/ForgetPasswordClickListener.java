/*
 * Opens the password reset page in whatever handles ACTION_VIEW, such as the browser, with the
 * typed email filled in.
 */
package app.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Passwords are reset on the site, in the browser. */
public final class ForgetPasswordClickListener implements View.OnClickListener {

    public final EmailLoginFragment fragment;

    public ForgetPasswordClickListener(EmailLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The trimmed email is percent-encoded with Uri.encode, so characters such as + or @
        // survive in the query. An empty field sends an empty email.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.forumhub.example/forgot_password?email="
                + Uri.encode(fragment.usernameField.getText().toString().trim()))));
    }
}
