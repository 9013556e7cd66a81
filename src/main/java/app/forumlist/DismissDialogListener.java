/*
 * Dialog button handler that only closes the dialog it was pressed in.
 */
package app.forumlist;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
