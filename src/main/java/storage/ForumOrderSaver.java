package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import account.UserSettings;
import model.ForumGroup;

/** The account's own order of its followed forums, kept in the preferences. */
public class ForumOrderSaver {

    public final SharedPreferences prefs;
    /**
     * The key is fixed from the user id when the saver is built, so another account needs a new
     * saver.
     */
    public final String key = "forum_order_" + UserSettings.getInstance().getUserId();

    public ForumOrderSaver(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void saveOrder(List<ForumGroup> groups) {
        StringBuilder ids = new StringBuilder();
        for (ForumGroup group : groups) {
            // Every id is followed by a comma, e.g. "3,8,5,". split drops the trailing empty part.
            ids.append(group.forum.getId()).append(',');
        }
        prefs.edit().putString(key, ids.toString()).apply();
    }

    /** Puts the groups in the saved order; forums the order does not name go after, as they came. */
    public void sort(ArrayList<ForumGroup> groups) {
        // With no saved order, split gives one empty string, so every forum ranks last and keeps
        // its place.
        List<String> order = Arrays.asList(prefs.getString(key, "").split(","));
        // List.sort is stable, so forums of equal rank keep their incoming order.
        groups.sort((a, b) -> Integer.compare(rank(order, a), rank(order, b)));
    }

    private static int rank(List<String> order, ForumGroup group) {
        int index = order.indexOf(String.valueOf(group.forum.getId()));
        // Unnamed forums rank MAX_VALUE. Integer.compare avoids the overflow that subtracting
        // ranks would cause.
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
