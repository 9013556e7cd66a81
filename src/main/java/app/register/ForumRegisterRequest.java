/*
 * Posts a forum registration form off the main thread and reports the outcome through a callback.
 * The form is built from a RegisterParams plus the forum id, the URL passes through the shared API
 * URL builder, and the JSON answer is reduced to a success flag and a message.
 */
package app.register;

import android.app.Activity;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.action.OkTkAjaxAction;
import com.tapatalk.base.network.engine.ApiUrlBuilder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Registers an account on a forum. */
public class ForumRegisterRequest {

    public interface Callback {
        /** The server's answer: whether the account was registered, and its message. */
        void onResult(boolean success, String message);
    }

    /**
     * Values the caller fills in before calling register; customFields must not be null, since
     * register iterates it.
     */
    public static class RegisterParams {
        public boolean forceRegister;
        public boolean ssoRegister;
        public boolean acceptPolicy;
        public String username;
        public String email;
        public String password;
        public HashMap<String, String> customFields;
        public PrefetchAccountInfo prefetchInfo;
    }

    public final Activity activity;

    public ForumRegisterRequest(Activity activity) {
        this.activity = activity;
    }

    /** Sends the form; the callback gets the answer on the main thread (a failed request as a refusal). */
    public void register(ForumStatus forumStatus, RegisterParams params, Callback callback) {
        // Each entry becomes one form field, and the three flags go in as booleans.
        Map<String, Object> form = new HashMap<>();
        form.put("fid", forumStatus.getId());
        form.put("username", params.username);
        form.put("email", params.email);
        form.put("password", params.password);
        form.put("sso", params.ssoRegister);
        form.put("force", params.forceRegister);
        form.put("accept_policy", params.acceptPolicy);
        // Custom fields are prefixed, so a field "gender" with value "m" is sent as
        // "custom_gender" = "m" and cannot clash with the fixed keys.
        for (Map.Entry<String, String> field : params.customFields.entrySet()) {
            form.put("custom_" + field.getKey(), field.getValue());
        }
        String url = ApiUrlBuilder.urlBuilderCallJsonResponse(activity, "https://api.example/api/forum/register", true, true, true);
        // The post runs on the io scheduler and the callback runs on the main thread. A missing
        // "result" reads as false, a missing "result_text" reads as "", and any thrown error
        // becomes a refusal carrying the error's message.
        Observable.fromCallable(() -> OkTkAjaxAction.postJson(activity, url, form))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((JSONObject answer) -> callback.onResult(answer.optBoolean("result"), answer.optString("result_text")),
                        error -> callback.onResult(false, error.getMessage()));
    }
}
