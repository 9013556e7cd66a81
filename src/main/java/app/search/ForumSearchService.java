/*
 * Builds a forum search URL from the forum id, the caller's parameters, and optional search flags,
 * then fetches the JSON answer.
 */
package app.search;

import android.content.Context;

import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.action.OkTkAjaxAction;
import com.tapatalk.base.network.engine.ApiUrlBuilder;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Searches one forum. */
public class ForumSearchService {

    public final String apiName = "search";
    public final Context context;
    public final ForumStatus forumStatus;
    public AdvancesearchContrast contrast;

    public ForumSearchService(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public JSONObject search(Map<String, Object> params) throws Exception {
        StringBuilder url = new StringBuilder("https://api.example/api/forum/search?fid=" + forumStatus.getId());
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Values are URL-encoded but keys are appended as given, so keys must already be
            // URL-safe; a value "red car" becomes "red+car". Parameters follow the map's own
            // iteration order.
            url.append('&').append(param.getKey()).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), StandardCharsets.UTF_8));
        }
        // With no contrast set, the showposts and titleonly flags are left off.
        if (contrast != null) {
            url.append("&showposts=").append(contrast.SHOWPOSTS).append("&titleonly=").append(contrast.TITLEONLY);
        }
        // Any exception from the fetch propagates out of search.
        return OkTkAjaxAction.getJson(context, ApiUrlBuilder.urlBuilderCallJsonResponse(context, url.toString(), true, true, true));
    }
}
