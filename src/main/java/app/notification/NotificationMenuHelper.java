/*
 * Builds a notification's menu as a dialog and sends the chosen option back to the list's
 * fragment. showMenu picks the options and their labels from the item's read state, and open shows
 * that menu with the open option included. The adapter field must be set before a choice is made,
 * because the click handler reaches the fragment and the row position through it.
 */
package app.notification;

import androidx.appcompat.app.AlertDialog;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.ixvetec.build_750.R;

import activity.ActionBarHost;

/**
 * A notification's menu: mark it read or unread, and (but for messages) open it.
 */
public class NotificationMenuHelper {

    public final ActionBarHost activity;
    /**
     * Set by the list's owner; it is read only when a menu item is tapped.
     */
    public NotificationAdapter adapter;

    public NotificationMenuHelper(ActionBarHost activity) {
        this.activity = activity;
    }

    public void open(NotificationData item) {
        showMenu(item, false).show();
    }

    /** The menu dialog; a choice goes to the list as an option of the row. */
    public AlertDialog showMenu(final NotificationData item, boolean isMessage) {
        // Example: an unread item that is not a message gets [OPTION_MARK_READ, OPTION_OPEN],
        // while a read message gets only [OPTION_MARK_UNREAD].
        final int[] options = new int[isMessage ? 1 : 2];
        options[0] = item.isUnread() ? NotificationActionHandler.OPTION_MARK_READ : NotificationActionHandler.OPTION_MARK_UNREAD;
        if (!isMessage) {
            options[1] = NotificationActionHandler.OPTION_OPEN;
        }
        String[] labels = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            // Any option other than the two mark options gets the open label.
            labels[i] = activity.getString(options[i] == NotificationActionHandler.OPTION_MARK_READ ? R.string.notification_mark_read
                    : options[i] == NotificationActionHandler.OPTION_MARK_UNREAD ? R.string.notification_mark_unread
                    : R.string.notification_open);
        }
        // The tapped index selects from options, and the row position is looked up from the item
        // itself when the choice is made.
        return new AlertDialog.Builder(activity)
                .setTitle(item.forumName)
                .setItems(labels, (dialog, which) -> adapter.fragment.onItemOptionSelected(adapter.getItems().indexOf(item), options[which]))
                .create();
    }
}
