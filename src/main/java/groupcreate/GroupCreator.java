package groupcreate;

import android.content.Context;

import com.tapatalk.base.network.action.OkTkAjaxAction;
import com.tapatalk.base.network.engine.ApiUrlBuilder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Creates a group (a forum the account owns) on the server. */
public class GroupCreator {

    public static class CreateRequest {
        public final String name;
        public final String id;
        public final boolean isPublic;
        public final boolean isHidden;
        public String description;
        public String iconUrl;
        public String coverUrl;

        public CreateRequest(String name, String id, boolean isPublic, boolean isHidden) {
            this.name = name;
            this.id = id;
            this.isPublic = isPublic;
            this.isHidden = isHidden;
        }
    }

    public final Context context;

    public GroupCreator(Context context) {
        this.context = context;
    }

    /** The server's answer: the created group as a forum, or its refusal. */
    public JSONObject create(CreateRequest request) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("name", request.name);
        params.put("id", request.id);
        params.put("public", request.isPublic);
        params.put("hidden", request.isHidden);
        params.put("description", String.valueOf(request.description == null ? "" : request.description));
        params.put("icon", request.iconUrl);
        params.put("cover", request.coverUrl);
        return OkTkAjaxAction.postJson(context, ApiUrlBuilder.urlBuilderCallJsonResponse(context,
                "https://api.example/api/group/create", true, true, true), params);
    }
}
