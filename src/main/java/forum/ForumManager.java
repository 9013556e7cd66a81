package forum;

import android.content.Context;

import com.tapatalk.base.cache.dao.entity.Subforum;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.action.OkTkAjaxAction;
import com.tapatalk.base.network.engine.ApiUrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.ForumGroup;
import storage.ForumOrderSaver;

/**
 * The forums the signed-in account follows, with their subscribed subforums, as the server keeps
 * them and in the account's own order.
 */
public final class ForumManager {

    public static final class Holder {
        public static final ForumManager INSTANCE = new ForumManager();
    }

    public final ArrayList<ForumGroup> groups = new ArrayList<>();

    /** The followed forum with this id, or null. */
    public TapatalkForum getForum(String forumId) {
        for (ForumGroup group : new ArrayList<>(groups)) {
            if (String.valueOf(group.forum.getId()).equals(forumId)) {
                return group.forum;
            }
        }
        return null;
    }

    /** Fetches the account's followed forums and keeps them. */
    public ArrayList<ForumGroup> load(Context context) throws Exception {
        JSONObject answer = OkTkAjaxAction.getJson(context, ApiUrlBuilder.urlBuilderCallJsonResponse(context,
                "https://api.example/api/forum/followed", true, true, true));
        if (!answer.optBoolean("result")) {
            throw new IOException(answer.optString("result_text"));
        }
        ArrayList<ForumGroup> loaded = new ArrayList<>();
        JSONArray forums = answer.getJSONArray("forums");
        for (int i = 0; i < forums.length(); i++) {
            ForumGroup group = new ForumGroup(new TapatalkForum(forums.getJSONObject(i)));
            JSONArray subforums = forums.getJSONObject(i).optJSONArray("subforums");
            for (int j = 0; subforums != null && j < subforums.length(); j++) {
                group.subforums.add(new Subforum(subforums.getJSONObject(j)));
            }
            loaded.add(group);
        }
        new ForumOrderSaver(context).sort(loaded);
        synchronized (groups) {
            groups.clear();
            groups.addAll(loaded);
        }
        return loaded;
    }

    /** Tells the server that the account no longer follows the forum (or one subforum of it). */
    public void unfollow(Context context, int forumId, String subforumId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("fid", forumId);
        if (subforumId != null) {
            params.put("sfid", subforumId);
        }
        JSONObject answer = OkTkAjaxAction.postJson(context, ApiUrlBuilder.urlBuilderCallJsonResponse(context,
                "https://api.example/api/forum/unfollow", true, true, true), params);
        if (!answer.optBoolean("result")) {
            throw new IOException(answer.optString("result_text"));
        }
    }
}
