/*
 * Holds a static helper that fills a TextView with the HTML policy sentence, whose links point to
 * the terms of use and privacy policy pages. When a forum is given, the sentence is prefixed with
 * the forum's name.
 */
package com.syledor.tapatalkpro.dialog;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ixvetec.build_750.R;
import com.tapatalk.base.forum.ForumStatus;

public final class DialogUtils {

    /** The terms and privacy policy line with its links; on a forum's form it names the forum. */
    public static void bindPolicyText(Context context, TextView view, ForumStatus forumStatus) {
        String links = context.getString(R.string.policy_text, "<a href='https://www.forumhub.example/terms_of_use'>"
                + context.getString(R.string.terms_of_use) + "</a>", "<a href='https://www.forumhub.example/privacy_policy?from=app'>"
                + context.getString(R.string.privacy_policy) + "</a>");
        // Html.fromHtml turns the anchors into link spans; with a forumStatus the text reads
        // "<forum name>: <sentence>".
        view.setText(Html.fromHtml(forumStatus == null ? links : forumStatus.tapatalkForum.getName() + ": " + links));
        // Without LinkMovementMethod the links would be drawn but taps would not open them.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
