package loader;

import android.content.Context;

import com.tapatalk.base.network.action.OkTkAjaxAction;
import com.tapatalk.base.network.engine.ApiUrlBuilder;

import org.json.JSONObject;

import java.io.IOException;

import prefs.BirthdayPrefs;
import rx.Observable;

/** The signed-in account's user info (name, email, avatar) from the server. */
public class UserLoader {

    public final Context context;

    public UserLoader(Context context) {
        this.context = context;
    }

    /** The info; with keep set, its avatar is kept as the account's (BirthdayPrefs). */
    public Observable<JSONObject> load(boolean keep) {
        // fromCallable sends nothing until someone subscribes. Anything the callable throws goes
        // to onError.
        return Observable.fromCallable(() -> {
            JSONObject info = OkTkAjaxAction.getJson(context, ApiUrlBuilder.urlBuilderCallJsonResponse(context,
                    "https://api.example/api/user/info", true, true, true));
            // A refused answer reaches subscribers as an error whose message is result_text.
            if (!info.optBoolean("result")) {
                throw new IOException(info.optString("result_text"));
            }
            if (keep) {
                // init replaces the shared instance on every call, so INSTANCE is set before the
                // save.
                BirthdayPrefs.init(context);
                // A missing avatar is stored as an empty string.
                BirthdayPrefs.Holder.INSTANCE.saveAvatarUrl(info.optString("avatar"));
            }
            return info;
        });
    }
}
