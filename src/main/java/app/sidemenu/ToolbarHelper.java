/*
 * Turns the toolbar of a SlidingMenuActivity into a back-arrow toolbar with a back-navigation
 * listener. A null activity, or any other activity type, is left unchanged.
 */
package app.sidemenu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.ixvetec.build_750.R;

public final class ToolbarHelper {

    public static void setupBackButton(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        if (activity instanceof SlidingMenuActivity) {
            // The activity's toolbar field must already be set when this runs.
            Toolbar toolbar = ((SlidingMenuActivity) activity).toolbar;
            toolbar.setNavigationIcon(R.drawable.navigation_back);
            toolbar.setNavigationOnClickListener(new BackNavigationClickListener());
        }
    }
}
