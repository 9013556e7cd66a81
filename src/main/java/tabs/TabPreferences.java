package tabs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The main screen's tab to show ("tab_home" unless another was chosen).
 */
public final class TabPreferences {

    public static void setSelectedTab(Context context, String tab) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("selected_tab", tab).apply();
    }

    public static String getSelectedTab(Context context) {
        // Whatever string was last set comes back unchecked. "tab_home" comes back only when
        // nothing was saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("selected_tab", "tab_home");
    }
}
