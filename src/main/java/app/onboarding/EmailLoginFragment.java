/*
 * Builds the email login screen shown inside an ObJoinActivity. onCreateView inflates the layout
 * and stores its views in the public fields, and onActivityCreated then reads the save-profile
 * argument, wires the click, text and key listeners, and opens a ConfirmDialog whose cancel closes
 * the host activity. onActivityCreated dereferences the fields set in onCreateView, so it relies
 * on the fragment lifecycle running that method first. The begin button starts disabled, and
 * LoginTextWatcher receives every edit of both fields. keyListener and clearInputFocus share the
 * focus-clearing behaviour.
 */
package app.onboarding;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.dialog.ConfirmDialog;
import com.syledor.tapatalkpro.dialog.DialogListener;
import com.syledor.tapatalkpro.dialog.DialogUtils;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.tapatalk.base.network.engine.ArgumentReader;
import com.tapatalk.iap.R;

import analytics.AnalyticsLogger;
import base.BaseFragment;
import common.ActivityAnimator;
import lc.ActivityUtils;
import util.FocusRunnable;
import util.KeyboardHelper;

public class EmailLoginFragment extends BaseFragment {
   /**
    * Set by casting getActivity() in onActivityCreated, and again in onHiddenChanged and onResume
    * when still null; the cast throws ClassCastException if the host is not an ObJoinActivity.
    */
   public ObJoinActivity activity;
   public View rootView;
   public View oauthLayout;
   public AutoValidateEditText usernameField;
   public AutoValidateEditText passwordField;
   public ImageView passwordToggle;
   public Button beginButton;
   public TextView changeText;
   public TextView forgetPasswordText;
   public TextView policyText;
   public View middleView;
   /**
    * Read from the "tag_bool_is_save_profile" argument; its negation is passed to
    * bindPasswordToggle.
    */
   public boolean saveProfile = false;
   // Enter or search key ends the input
   public final View.OnKeyListener keyListener = new View.OnKeyListener() {
      @Override
      public final boolean onKey(View view, int keyCode, KeyEvent event) {
         if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
            EmailLoginFragment.this.clearInputFocus();
         }

         // Returning false leaves the key unconsumed, so the field still gets its normal handling
         // of Enter or Search after focus is cleared.
         return false;
      }
   };

   @Override
   public final void onActivityCreated(Bundle bundle) {
      super.onActivityCreated(bundle);
      this.activity = (ObJoinActivity)this.getActivity();
      this.saveProfile = new ArgumentReader(this.getArguments()).getBoolean("tag_bool_is_save_profile");
      ActivityUtils.setupActivity(this.activity);
      String title = this.getString(R.string.onboarding_login);
      ActivityAnimator.setToolbarTitle(this.activity, title);
      // The label goes through Html.fromHtml wrapped in <u> tags, so the whole string is drawn
      // underlined like a link.
      this.forgetPasswordText.setText(Html.fromHtml("<u>" + this.getString(R.string.forget_password) + "</u>"));
      this.passwordField.setHint(R.string.password);
      this.forgetPasswordText.setOnClickListener(new ForgetPasswordClickListener(this));
      this.beginButton.setEnabled(false);
      this.beginButton.setOnClickListener(new BeginClickListener(this));
      // The third argument is the inverse of saveProfile, so the toggle is bound with true on a
      // plain login and with false when saving a profile.
      ActivityAnimator.bindPasswordToggle(this.passwordToggle, this.passwordField, !this.saveProfile);
      LoginTextWatcher textWatcher = new LoginTextWatcher(this);
      this.usernameField.addTextChangedListener(textWatcher);
      this.passwordField.addTextChangedListener(textWatcher);
      // No third argument is passed, so bindPolicyText gets null there.
      DialogUtils.bindPolicyText(this.activity, this.policyText, null);
      this.policyText.setVisibility(View.VISIBLE);
      String signUpText = this.getResources().getString(R.string.onboarding_signup);
      this.changeText.setText(signUpText);
      this.changeText.setTextColor(this.getResources().getColor(com.ixvetec.build_750.R.color.blue_2092f2));
      this.changeText.setOnClickListener(new SignUpClickListener(this));
      // A zero-delay post still queues the focus request behind work already on the main thread,
      // so it runs after this callback returns rather than during it.
      new Handler().postDelayed(new FocusRunnable(this.usernameField), 0L);
      this.usernameField.setFocusable(true);
      this.usernameField.setOnKeyListener(this.keyListener);
      this.passwordField.setOnKeyListener(this.keyListener);
      AnalyticsLogger.log("login", true);
      // Confirming does nothing and leaves the form open; cancelling finishes the whole host
      // activity, not just this fragment.
      new ConfirmDialog(this.activity).show(
              new DialogListener() {
                 @Override
                 public final void onConfirm() {
                 }

                 @Override
                 public final void onCancel() {
                    EmailLoginFragment.this.activity.finish();
                 }
              }
      );
   }

   @Override
   public final void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      // getDimension returns float pixels and the cast truncates (for example 16.7 becomes 16).
      // The padding is reapplied on every configuration change, so a dimension that differs by
      // orientation or screen size takes effect without recreating the view.
      int margin = (int)this.getResources().getDimension(com.ixvetec.build_750.R.dimen.ob_welcome_oauth_side_margin);
      this.rootView.setPadding(margin, 0, margin, 0);
   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      View view = inflater.inflate(com.ixvetec.build_750.R.layout.layout_email_register, container, false);
      this.rootView = view;
      this.oauthLayout = view.findViewById(com.ixvetec.build_750.R.id.ob_login_oauth_layout);
      this.beginButton = (Button)view.findViewById(com.ixvetec.build_750.R.id.ob_login_begin_button);
      this.beginButton.setBackgroundResource(com.ixvetec.build_750.R.drawable.button_orange_ripple);
      this.usernameField = (AutoValidateEditText)view.findViewById(com.ixvetec.build_750.R.id.ob_login_username_et);
      this.passwordField = (AutoValidateEditText)view.findViewById(com.ixvetec.build_750.R.id.ob_login_password_et);
      this.forgetPasswordText = (TextView)view.findViewById(com.ixvetec.build_750.R.id.ob_login_forget_password_tv);
      this.passwordToggle = (ImageView)view.findViewById(com.ixvetec.build_750.R.id.ob_login_password_btn);
      this.policyText = (TextView)view.findViewById(com.ixvetec.build_750.R.id.ob_login_policy_text);
      this.changeText = (TextView)view.findViewById(com.ixvetec.build_750.R.id.ob_login_change_tv);
      this.middleView = view.findViewById(com.ixvetec.build_750.R.id.middle_view);
      this.forgetPasswordText.setVisibility(View.VISIBLE);
      this.changeText.setVisibility(View.VISIBLE);
      this.middleView.setVisibility(View.VISIBLE);
      return view;
   }

   @Override
   public final void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      // This may run before onActivityCreated has set the field, so the host is fetched here to
      // keep the action bar lookup below from dereferencing null.
      if(this.activity == null) {
         this.activity = (ObJoinActivity)this.getActivity();
      }

      ActionBar supportActionBar = this.activity.getSupportActionBar();
      // getSupportActionBar is null when the activity has no action bar. When it exists it is
      // shown on every hidden-state change, both hiding and revealing.
      if(supportActionBar != null) {
         supportActionBar.show();
      }
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      if(android.R.id.home == item.getItemId()) {
         // The up button goes back through the host activity; returning true stops default
         // handling of the item.
         this.activity.goBack();
         return true;
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   public final void onPause() {
      super.onPause();
      KeyboardHelper.hideKeyboard(this.activity, this.passwordField);
   }

   @Override
   public final void onResume() {
      super.onResume();
      if(this.activity == null) {
         this.activity = (ObJoinActivity)this.getActivity();
      }
   }

   /**
    * Called from keyListener on Enter or Search. Cursors are set visible after clearing so the
    * caret shows again once a field takes focus.
    */
   public final void clearInputFocus() {
      this.usernameField.clearFocus();
      this.passwordField.clearFocus();
      this.usernameField.setCursorVisible(true);
      this.passwordField.setCursorVisible(true);
   }
}
