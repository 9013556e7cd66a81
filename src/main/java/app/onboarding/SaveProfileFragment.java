/*
 * Shows the save-profile page, which offers Google, Facebook and email sign-up plus a "not now"
 * option. onCreateView inflates and styles the buttons. onActivityCreated reads the data source,
 * sets success and failure callbacks on an ActivityResultHelper, wires the click listeners, picks
 * the subtitle for the source, then calls loadData. onActivityResult passes every result to the
 * helper, and also treats a successful REQUEST_SIGN_UP result as a success. setUserVisibleHint
 * turns off the action of an ObInterestActivity host while this page is visible.
 */
package app.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.tapatalk.base.analytics.TapatalkTracker;
import com.tapatalk.base.network.engine.ArgumentReader;
import com.tapatalk.iap.R;

import analytics.AnalyticsLogger;
import auth.ActivityResultHelper;
import page.PageFragment;

public class SaveProfileFragment extends PageFragment {
   public ActivityResultHelper socialLoginHelper;
   public FragmentActivity activity;
   /**
    * Read from "key_data_from"; chooses the subtitle in onActivityCreated and whether
    * setUserVisibleHint tracks an event.
    */
   public String fromSource;
   public View oauthLayout;
   public View rootView;
   public View googleLayout;
   public View facebookLayout;
   public View registerLayout;
   public TextView notNowText;
   public TextView signUpText;

   @Override
   public final void onLoadData() {
   }

   @Override
   public final void onActivityCreated(Bundle bundle) {
      super.onActivityCreated(bundle);
      this.activity = this.getActivity();
      ArgumentReader reader = new ArgumentReader(this.getArguments());
      reader.getBoolean("tag_bool_is_save_profile").booleanValue();
      this.fromSource = reader.getString("key_data_from");
      reader.getString("key_forum_name");
      reader.getString("signup_bind_avatar");
      reader.getString("signup_bind_email");
      reader.getString("signup_bind_username");
      ActivityResultHelper helper = new ActivityResultHelper(this.getActivity());
      this.socialLoginHelper = helper;
      // Both outcomes of a social sign-in started through this helper come back through these two
      // callbacks.
      helper.successListener = new SuccessCallback(this);
      helper.failureListener = new FailureCallback(this);
      this.googleLayout.setOnClickListener(new GoogleLoginClickListener(this));
      this.facebookLayout.setOnClickListener(new FacebookLoginClickListener(this));
      this.registerLayout.setOnClickListener(new RegisterClickListener(this));
      this.notNowText.setOnClickListener(new NotNowClickListener(this));
      String source = this.fromSource;
      int sourceType;
      // A switch on a String calls hashCode, so a null fromSource throws NullPointerException
      // here; any value not listed maps to -1.
      switch(source) {
      case "data_from_join_forum":
         sourceType = 4;
         break;
      case "data_from_purchase_activity":
         sourceType = 0;
         break;
      case "data_from_30_days":
         sourceType = 1;
         break;
      case "data_from_upload_photo":
         sourceType = 2;
         break;
      case "data_from_entry_profile":
         sourceType = 3;
         break;
      default:
         sourceType = -1;
         break;
      }

      // Only the 30 days and photo upload sources change the subtitle
      switch(sourceType) {
      // For example, "data_from_30_days" maps to 1 and gets the end-login subtitle; the join-forum
      // and purchase sources leave the layout's text.
      case 1:
         this.signUpText.setText(this.getText(R.string.ob_end_login_subtitle));
         break;
      case 2:
         this.signUpText.setText(this.getText(R.string.topic_upload_image_save_profile_dialog_message));
         break;
      }

      this.loadData();
      AnalyticsLogger.log("register", true);
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The helper sees every result first, so social sign-in results are handled before the
      // sign-up check below.
      this.socialLoginHelper.onActivityResult(requestCode, resultCode, data);
      // The email sign-up, which ends on the avatar step, saved the profile too.
      if (requestCode == RegisterClickListener.REQUEST_SIGN_UP && resultCode == android.app.Activity.RESULT_OK) {
         // The success listener is called with null here, so it must accept a null argument.
         this.socialLoginHelper.successListener.onSuccess(null);
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      View view = inflater.inflate(com.ixvetec.build_750.R.layout.layout_onboardingloginfragment, container, false);
      this.rootView = view;
      this.oauthLayout = view.findViewById(com.ixvetec.build_750.R.id.ob_login_oauth_layout);
      this.googleLayout = view.findViewById(com.ixvetec.build_750.R.id.ob_oauth_google_layout);
      this.facebookLayout = view.findViewById(com.ixvetec.build_750.R.id.ob_oauth_facebook_layout);
      this.registerLayout = view.findViewById(com.ixvetec.build_750.R.id.ob_register_layout);
      this.googleLayout.setBackgroundResource(com.ixvetec.build_750.R.drawable.save_profile_google_btn_ripple);
      this.facebookLayout.setBackgroundResource(com.ixvetec.build_750.R.drawable.save_profile_facebook_btn_ripple);
      this.registerLayout.setBackgroundResource(com.ixvetec.build_750.R.drawable.save_profile_register_btn_ripple);
      this.notNowText = (TextView)view.findViewById(com.ixvetec.build_750.R.id.not_now_tv);
      this.notNowText.setVisibility(View.VISIBLE);
      this.signUpText = (TextView)view.findViewById(com.ixvetec.build_750.R.id.tv_sign_up);
      return view;
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      if(android.R.id.home == item.getItemId()) {
         // Only an ObJoinActivity host is sent back; with any other host the tap is still tracked
         // and consumed.
         FragmentActivity current = this.activity;
         if (current instanceof ObJoinActivity) {
            ((ObJoinActivity)current).goBack();
         }

         TapatalkTracker tracker = TapatalkTracker.getInstance();
         tracker.trackEvent("Sign Up_Back");
         return true;
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   public final void onResume() {
      super.onResume();
      if(this.activity == null) {
         this.activity = this.getActivity();
      }
   }

   @Override
   public final void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      if(isVisibleToUser) {
         // When this runs before onActivityCreated, activity is still null, the instanceof check
         // fails and nothing happens.
         FragmentActivity current = this.activity;
         if(current instanceof ObInterestActivity) {
            ((ObInterestActivity)current).setActionEnabled(false);
            // These two values are not among the sources in onActivityCreated's switch, where they
            // would map to -1 and leave the subtitle unchanged.
            if("type_for_end_ob".equals(this.fromSource) || "type_end_ob_search".equals(this.fromSource)) {
               TapatalkTracker.getInstance().trackEvent("ob_result_viewed");
            }
         }
      }
   }
}
