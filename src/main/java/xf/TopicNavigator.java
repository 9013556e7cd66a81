package xf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.postlib.model.Topic;

/** This app has no topic screen: a topic opens on the forum's site in the browser. */
public final class TopicNavigator {

    public static void openTopic(Activity activity, Topic topic, ForumStatus forumStatus, String from, int type) {
        // Opens at the post's anchor: topic 12 and post 34 give forum URL + "/topic/12#post34".
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(forumStatus.tapatalkForum.getUrl() + "/topic/" + topic.getId() + "#post" + topic.getPostId())));
    }
}
