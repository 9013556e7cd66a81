package activity;

import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.action.OkTkAjaxAction;
import com.tapatalk.base.network.engine.ApiUrlBuilder;

import org.json.JSONObject;

import java.io.IOException;

import rx.Observable;
import util.ForumStatusManager;

/**
 * A screen that can host a forum's registration form: it loads a forum, then the account's status
 * on it.
 */
public class RegisterHost extends ActionBarHost {

    /**
     * No scheduler is set, so the request runs on the subscriber's thread and callers must choose
     * one.
     */
    public Observable<TapatalkForum> loadTapatalkForum(int forumId) {
        // getJSONObject throws if the answer has no "forum".
        return Observable.fromCallable(() -> new TapatalkForum(answer("https://api.example/api/forum/get?fid=" + forumId)
                .getJSONObject("forum")));
    }

    /** The status, which is also kept for the forum in the ForumStatusManager. */
    public Observable<ForumStatus> loadForumStatus(TapatalkForum forum) {
        return Observable.fromCallable(() -> {
            ForumStatus status = new ForumStatus(forum, answer("https://api.example/api/forum/status?fid=" + forum.getId()));
            // Kept before returning, so a later loadStatus for this forum skips the network.
            ForumStatusManager.Holder.INSTANCE.put(status);
            return status;
        });
    }

    /** The forum's status as kept, else loaded with the forum. */
    public Observable<ForumStatus> loadStatus(int forumId) {
        ForumStatus cached = ForumStatusManager.Holder.INSTANCE.getForumStatus(forumId);
        // A kept status is returned as it is and is never refreshed here.
        return cached != null ? Observable.just(cached) : loadTapatalkForum(forumId).flatMap(this::loadForumStatus);
    }

    private JSONObject answer(String url) throws Exception {
        JSONObject answer = OkTkAjaxAction.getJson(this, ApiUrlBuilder.urlBuilderCallJsonResponse(this, url, true, true, true));
        // A missing or false "result" fails with the server's "result_text".
        if (!answer.optBoolean("result")) {
            throw new IOException(answer.optString("result_text"));
        }
        return answer;
    }
}
