/*
 * Failure listener for sign-in results that shows the failure message as a short toast.
 */
package onboarding.guidance;

import auth.ActivityResultHelper;
import util.MessageUtils;

/** A failed social sign-in from the welcome is shown. */
public final class GuidanceLoginResultCallback implements ActivityResultHelper.FailureListener {

    public final GuidanceFragment fragment;

    public GuidanceLoginResultCallback(GuidanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(String message) {
        // The host is the toast's context, and the message gets no fallback text, unlike
        // MessageUtils.showErrorToast.
        MessageUtils.showToastText(fragment.host, message);
    }
}
