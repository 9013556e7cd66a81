package helper;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import account.UserSettings;
import auth.ActivityResultHelper;

/** Keeps the account as the server confirmed it. */
public final class ConfirmUserInfoCallback implements OkTkAjaxAction.Callback {

    public final ActivityResultHelper helper;

    public ConfirmUserInfoCallback(ActivityResultHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResult(JSONObject answer) {
        if (answer != null && answer.optBoolean("result")) {
            UserSettings.getInstance().saveAccount(answer.optJSONObject("account"));
        }
    }
}
