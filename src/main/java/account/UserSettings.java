package account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.TapatalkApp;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The signed-in account, kept in the default preferences: its id, token, user name and email.
 */
public final class UserSettings {

    /**
     * Eager single instance; it keeps nothing itself, all state lives in the preferences.
     */
    private static final UserSettings INSTANCE = new UserSettings();

    public static UserSettings getInstance() {
        return INSTANCE;
    }

    public SharedPreferences prefs() {
        // Read fresh on each call, so a newly saved account shows at once.
        return PreferenceManager.getDefaultSharedPreferences(TapatalkApp.instance);
    }

    public int getUserId() {
        // 0 when nothing is stored, which isLoggedIn counts as signed out.
        return prefs().getInt("account_id", 0);
    }

    public String getToken() {
        return prefs().getString("account_token", "");
    }

    public String getUsername() {
        return prefs().getString("account_username", "");
    }

    public String getEmail() {
        return prefs().getString("account_email", "");
    }

    public boolean isLoggedIn() {
        // Both are needed: an id without a token, or a token with id 0, is signed out.
        return getUserId() > 0 && !getToken().isEmpty();
    }

    /**
     * Posts a sign-in or sign-up and keeps the account it answers with; a refusal fails with the
     * server's message. The answer comes on the main thread.
     */
    public Observable<JSONObject> signIn(Context context, String url, Map<String, Object> params) {
        // Runs the post on the io scheduler. A missing or false "result" throws, so nothing is
        // saved.
        return Observable.fromCallable(() -> {
            JSONObject answer = OkTkAjaxAction.postJson(context, url, params);
            if (!answer.optBoolean("result")) {
                throw new IOException(answer.optString("result_text"));
            }
            // getJSONObject throws when "account" is missing, which fails the stream before any
            // save.
            saveAccount(answer.getJSONObject("account"));
            return answer;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Keeps the account that a sign-in or sign-up answered with. */
    public void saveAccount(JSONObject account) {
        // apply updates memory at once and writes to disk later, so isLoggedIn sees the account
        // right away. Missing fields store 0 or empty.
        prefs().edit()
                .putInt("account_id", account.optInt("au_id"))
                .putString("account_token", account.optString("token"))
                .putString("account_username", account.optString("username"))
                .putString("account_email", account.optString("email"))
                .apply();
    }
}
