/*
 * Runnable that requests focus for the held view when it runs.
 */
package util;

import android.view.View;

/** Gives the view the focus. */
public final class FocusRunnable implements Runnable {

    public final View view;

    public FocusRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.requestFocus();
    }
}
