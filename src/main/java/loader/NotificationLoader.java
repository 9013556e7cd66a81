package loader;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Notification;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Fetches one page of the notification feed.
 */
public class NotificationLoader {

    public final Context context;

    public NotificationLoader(Context context) {
        this.context = context;
    }

    /** The page at the URL; a refused request throws. */
    public Notification load(String url) throws Exception {
        JSONObject answer = OkTkAjaxAction.getJson(context, url);
        // A missing or false "result" counts as refused. The exception carries result_text, which
        // is empty when the answer has none.
        if (!answer.optBoolean("result")) {
            throw new IOException(answer.optString("result_text"));
        }
        return new Notification(answer);
    }
}
