/*
 * Forwards a side-menu tap to the host activity's select with the item at that position in the
 * fragment's tab adapter, so the adapter must hold TabItems.
 */
package app.sidemenu;

import android.view.View;
import android.widget.AdapterView;

import com.syledor.tapatalkpro.ics.slidingMenu.TabItem;

/** Hands the tapped menu entry to the forum screen. */
public final class MenuItemClickListener implements AdapterView.OnItemClickListener {

    public final LeftMenuFragment fragment;

    public MenuItemClickListener(LeftMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.activity.select((TabItem) fragment.tabAdapter.getItem(position));
    }
}
