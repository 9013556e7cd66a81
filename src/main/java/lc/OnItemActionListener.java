/*
 * Callback for an action on a list item, given its position and anchor view.
 */
package lc;

import android.view.View;

public interface OnItemActionListener {
    void onItemAction(int position, View anchor);
}
