package ja;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tapatalk.base.model.TapatalkForum;

/** This app has no profile screen: a member's profile opens on the forum's site in the browser. */
public final class ProfileNavigator {

    public static void openProfile(Activity activity, String username, String userId, String iconUrl, TapatalkForum forum) {
        // The link is the forum URL, then "/member/", then the user id, e.g. id 7 gives forum URL
        // + "/member/7".
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(forum.getUrl() + "/member/" + userId)));
    }
}
