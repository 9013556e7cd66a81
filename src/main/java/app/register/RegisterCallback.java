/*
 * Ends a forum registration attempt on the fragment's host. Any progress shown is hidden, the
 * message is shown as a toast either way, and only a success pops the back stack.
 */
package app.register;

import progress.ProgressHost;
import util.MessageUtils;

/** Shows the answer to the form; a registered account leaves the form. */
public final class RegisterCallback implements ForumRegisterRequest.Callback {

    public final ForumRegisterFragment fragment;

    public RegisterCallback(ForumRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success, String message) {
        // Hosts that are not a ProgressHost skip hiding progress.
        if (fragment.host instanceof ProgressHost) {
            ((ProgressHost) fragment.host).hideProgress();
        }
        MessageUtils.showToastText(fragment.host, message);
        if (success) {
            fragment.host.getSupportFragmentManager().popBackStack();
        }
    }
}
