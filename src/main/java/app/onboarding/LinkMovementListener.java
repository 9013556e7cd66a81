/*
 * Turns the link whose URL is "login" in a text view into an in-app switch to the email login
 * screen. Other links keep the default link handling.
 */
package app.onboarding;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

/** Makes the sign-up screen's "login" link switch to email login. */
public final class LinkMovementListener extends LinkMovementMethod {

    public final EmailRegisterFragment fragment;

    public LinkMovementListener(EmailRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        super.initialize(widget, text);
        // getSpans returns an array, so adding and removing spans inside the loop does not disturb
        // it.
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            if ("login".equals(link.getURL())) {
                // The new span covers exactly the old link's range. Its click needs the fragment's
                // activity to be an ObJoinActivity.
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        ((ObJoinActivity) fragment.activity).open(new EmailLoginFragment());
                    }
                }, text.getSpanStart(link), text.getSpanEnd(link), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The original URL span is removed so that a tap on that range reaches only the
                // new span.
                text.removeSpan(link);
            }
        }
    }
}
