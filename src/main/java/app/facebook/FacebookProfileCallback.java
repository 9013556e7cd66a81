/*
 * Handles the Graph API profile reply after a Facebook login. It closes the activity's loading
 * dialog, copies the profile fields and the access token into a result Intent, and sets that
 * Intent as the activity's OK result. If the profile has an email, the activity finishes.
 * Otherwise the first reply asks for the email permission, and a later empty-email reply shows a
 * dialog pointing to email login. Any exception while reading the profile ends the call with no
 * further action.
 */
package app.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.syledor.tapatalkpro.directory.tapatalklogin.facebook.FacebookLoginActivity;
import com.tapatalk.iap.R;

import org.json.JSONObject;

import tf.JsonWrapper;

public final class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {

    public final String token;
    public final FacebookLoginActivity activity;

    public FacebookProfileCallback(FacebookLoginActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        Dialog fbBindingDialog = activity.loadingDialog;
        if ( fbBindingDialog != null ) {
            // Any exception from checking or dismissing the dialog is swallowed, so the profile
            // handling below still runs.
            try{
                if (fbBindingDialog.isShowing()) {
                    fbBindingDialog.dismiss();
                }
            }catch (Exception ignored) {}
        }
        try {
            JsonWrapper json_object = new JsonWrapper(object);
            String email = json_object.optString("email");
            String json_info = object.toString();
            String name = json_object.optString("name");
            String id = json_object.optString("id");
            String avatar = json_object.optJSONObject("picture").optJSONObject("data").optString("url");
            // The picture data is read twice, once for the URL and once for the silhouette flag,
            // which defaults to false when it is absent.
            boolean is_silhouette = json_object.optJSONObject("picture").optJSONObject("data").optBoolean("is_silhouette", false);
            // A silhouette picture is Facebook's generic placeholder, so the avatar is blanked and
            // callers see no custom photo.
            if ( is_silhouette ) {
                avatar = "";
            }
            Intent intent = new Intent();
            intent.putExtra("token", token);
            intent.putExtra("email", email);
            intent.putExtra("name", name);
            intent.putExtra("data", json_info);
            intent.putExtra("id", id);
            intent.putExtra("avatar", avatar);
            // The result is set before the email check, so it is already recorded even when the
            // activity stays open to retry. A later reply replaces it.
            activity.setResult(Activity.RESULT_OK, intent);
            if(null == email || email.equals("")){
                // The first empty email starts a permission request. Once emailPermissionRequested
                // is true, the user is pointed to email login instead.
                if ( !activity.emailPermissionRequested ) {
                    FacebookLoginActivity.requestEmailPermission(activity);
                } else {
                    new AlertDialog.Builder(new ContextThemeWrapper(activity, com.ixvetec.build_750.R.style.TkLightStyle))
                            .setTitle(R.string.aargh)
                            .setMessage(activity.getString(R.string.use_email_login))
                            .setPositiveButton(activity.getString(R.string.post_countdown_ok), new UseEmailLoginClickListener(activity))
                            .create().show();
                }
            } else {
                // With an email present, the activity closes and delivers the OK result set above.
                activity.finish();
            }
        } catch (Exception e1) {
        }
    }
}
