package com.syledor.tapatalkpro.dialog;

/** The answer to a confirm dialog. */
public interface DialogListener {

    /**
     * Called once the terms are accepted.
     */
    void onConfirm();

    /**
     * Called when the user exits instead.
     */
    void onCancel();
}
