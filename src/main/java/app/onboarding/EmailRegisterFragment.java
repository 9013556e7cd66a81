/*
 * Builds the email sign-up form. onCreateView inflates the shared login/register layout, stores
 * its views, and hides the error tip and forgot-password link. onActivityCreated reads the bind
 * arguments, gives the email and password fields validators and one shared ValidationCallback,
 * adds domain autocompletion, prepares the valid and error icons, and fills in a passed email.
 * isFormValid enables the sign-up button only when both fields validate. updateFieldState shows
 * the right-hand icon and loading indicator for a field state. showError turns a validator result
 * into the text of errorTipText and records the field in focusedField.
 */
package app.onboarding;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.dialog.ConfirmDialog;
import com.syledor.tapatalkpro.dialog.DialogListener;
import com.syledor.tapatalkpro.dialog.DialogUtils;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.tapatalk.base.analytics.TapatalkTracker;
import com.tapatalk.base.network.engine.ArgumentReader;
import com.tapatalk.iap.R;

import java.util.ArrayList;
import java.util.Arrays;

import adapter.EmailAutoCompleteAdapter;
import analytics.AnalyticsLogger;
import auth.ActivityResultHelper;
import common.ActivityAnimator;
import base.BaseFragment;
import util.DensityUtils;
import util.FocusRunnable;
import util.KeyboardHelper;
import util.StringUtils;

public class EmailRegisterFragment extends BaseFragment {
   /**
    * Created in onActivityCreated with a ResultCallback bound to this fragment as its success
    * listener.
    */
   public ActivityResultHelper socialLoginHelper;
   public FragmentActivity activity;
   public View oauthLayout;
   public View rootView;
   public Button signUpButton;
   public AutoValidateEditText usernameField;
   public AutoValidateEditText passwordField;
   public View loadingView;
   public ImageView passwordToggle;
   public TextView changeText;
   public TextView errorTipText;
   public TextView policyText;
   /**
    * A resizable copy of the email_domain_list resource that backs the autocomplete adapter.
    */
   public ArrayList<String> emailDomains;
   public boolean saveProfile = false;
   /**
    * Null until showError first displays a message, then the field that message belongs to.
    */
   public EditText focusedField = null;
   public String fromSource = "";
   /**
    * The three bind values start empty and are overwritten from the arguments in
    * onActivityCreated.
    */
   public String bindUsername = "";
   public String bindEmail = "";
   public String bindAvatar = "";
   /**
    * Both icons stay null until onActivityCreated loads them; updateFieldState passes them
    * straight to setCompoundDrawables, so a null leaves that field without an icon.
    */
   public Drawable endIcon = null;
   public Drawable errorIcon = null;
   // Enter or search key ends the input
   public final View.OnKeyListener keyListener = new View.OnKeyListener() {
      @Override
      public final boolean onKey(View view, int keyCode, KeyEvent event) {
         if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
            EmailRegisterFragment.this.usernameField.clearFocus();
            EmailRegisterFragment.this.passwordField.clearFocus();
            EmailRegisterFragment.this.usernameField.setCursorVisible(true);
            EmailRegisterFragment.this.passwordField.setCursorVisible(true);
         }

         // Not consuming the key lets the field process Enter or Search normally after focus is
         // cleared.
         return false;
      }
   };

   @Override
   public final void onActivityCreated(Bundle bundle) {
      super.onActivityCreated(bundle);
      this.activity = this.getActivity();
      ArgumentReader reader = new ArgumentReader(this.getArguments());
      this.saveProfile = reader.getBoolean("tag_bool_is_save_profile");
      reader.getString("key_data_from");
      reader.getString("key_forum_name");
      this.bindAvatar = reader.getString("signup_bind_avatar");
      this.bindEmail = reader.getString("signup_bind_email");
      this.bindUsername = reader.getString("signup_bind_username");
      ActivityResultHelper helper = new ActivityResultHelper(this.getActivity());
      this.socialLoginHelper = helper;
      helper.successListener = new ResultCallback(this);
      this.usernameField.setHint(R.string.email);
      this.signUpButton.setText(R.string.onboarding_signup);
      this.usernameField.setValidatorType(TextValidator.Type.EMAIL);
      this.passwordField.setValidatorType(TextValidator.Type.PASSWORD);
      this.usernameField.setCheckInEditing(true);
      this.passwordField.setCheckInEditing(true);
      // Both fields share this single callback instance, which holds a reference to this fragment.
      ValidationCallback validationCallback = new ValidationCallback(this);
      this.usernameField.setCallback(validationCallback);
      this.passwordField.setCallback(validationCallback);
      String[] domains = this.getResources().getStringArray(com.ixvetec.build_750.R.array.email_domain_list);
      // Arrays.asList returns a fixed-size view of the array, so it is copied into an ArrayList
      // the adapter can add to or remove from.
      this.emailDomains = new ArrayList<>(Arrays.asList(domains));
      EmailAutoCompleteAdapter domainAdapter = new EmailAutoCompleteAdapter(this.activity, this.emailDomains);
      this.usernameField.setAdapter(domainAdapter);
      // A threshold of 1 requests domain suggestions from the first typed character.
      this.usernameField.setThreshold(1);
      this.usernameField.setOnFocusChangeListener(new FocusChangeListener(this));
      // Both icon bounds start at this offset. For example, an offset of 80 px and a drawable 48
      // px wide give left 80 and right 128, so the icon keeps its size but is drawn shifted 80 px
      // toward the end.
      int iconOffset = DensityUtils.dpToPx(this.activity, 40.0F);
      // Fall back to the application context when the activity is gone
      Context iconContext = this.activity;
      Drawable rightIcon = (iconContext == null ? TapatalkApp.instance : iconContext)
              .getDrawable(com.ixvetec.build_750.R.drawable.edittext_right_icon);
      this.endIcon = rightIcon;
      if(rightIcon != null) {
         rightIcon.setBounds(iconOffset, 0, rightIcon.getMinimumWidth() + iconOffset, this.endIcon.getMinimumHeight());
      }

      Context errorContext = this.activity;
      Drawable errorDrawable = (errorContext == null ? TapatalkApp.instance : errorContext).getDrawable(R.drawable.edittext_error_icon);
      this.errorIcon = errorDrawable;
      if(errorDrawable != null) {
         errorDrawable.setBounds(iconOffset, 0, errorDrawable.getMinimumWidth() + iconOffset, this.errorIcon.getMinimumHeight());
      }

      // The button stays disabled until isFormValid finds both fields valid.
      this.signUpButton.setEnabled(false);
      this.signUpButton.setOnClickListener(new RegisterSubmitClickListener(this));
      // The anchor's href is the literal 'login'; LinkMovementListener receives clicks on that
      // link inside changeText.
      String loginMessage = this.getResources().getString(R.string.ob_sign_up_login_message) + " <a href='login'>"
              + this.getResources().getString(R.string.guidance_welcome_login) + "</a>";
      this.changeText.setText(Html.fromHtml(loginMessage));
      this.changeText.setMovementMethod(new LinkMovementListener(this));
      this.policyText.setVisibility(View.VISIBLE);
      DialogUtils.bindPolicyText(this.activity, this.policyText, null);
      // Unlike the login screen, the toggle here is always bound with false, whatever saveProfile
      // holds.
      ActivityAnimator.bindPasswordToggle(this.passwordToggle, this.passwordField, false);
      this.usernameField.setOnKeyListener(this.keyListener);
      this.passwordField.setOnKeyListener(this.keyListener);
      // A non-empty signup_bind_email fills the email field, which is then flagged with
      // setValidated(true).
      if(!StringUtils.isEmpty(this.bindEmail)) {
         this.usernameField.setText(this.bindEmail);
         this.usernameField.setValidated(true);
      }

      AnalyticsLogger.log("register", true);
      // Confirming keeps the form open; cancelling finishes the host activity.
      new ConfirmDialog(this.activity).show(
              new DialogListener() {
                 @Override
                 public final void onConfirm() {
                 }

                 @Override
                 public final void onCancel() {
                    EmailRegisterFragment.this.activity.finish();
                 }
              }
      );
   }

   @Override
   public final void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      int margin = (int)this.getResources().getDimension(com.ixvetec.build_750.R.dimen.ob_welcome_oauth_side_margin);
      this.rootView.setPadding(margin, 0, margin, 0);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      View view = inflater.inflate(com.ixvetec.build_750.R.layout.layout_email_register, container, false);
      this.rootView = view;
      this.oauthLayout = view.findViewById(com.ixvetec.build_750.R.id.ob_login_oauth_layout);
      this.signUpButton = (Button)view.findViewById(com.ixvetec.build_750.R.id.ob_login_begin_button);
      this.usernameField = (AutoValidateEditText)view.findViewById(com.ixvetec.build_750.R.id.ob_login_username_et);
      this.loadingView = view.findViewById(com.ixvetec.build_750.R.id.ob_login_email_loading);
      this.passwordField = (AutoValidateEditText)view.findViewById(com.ixvetec.build_750.R.id.ob_login_password_et);
      this.passwordToggle = (ImageView)view.findViewById(com.ixvetec.build_750.R.id.ob_login_password_btn);
      this.errorTipText = (TextView)view.findViewById(com.ixvetec.build_750.R.id.ob_login_error_tip_tv);
      this.changeText = (TextView)view.findViewById(com.ixvetec.build_750.R.id.ob_login_change_tv);
      this.policyText = (TextView)view.findViewById(com.ixvetec.build_750.R.id.ob_login_policy_text);
      this.errorTipText.setVisibility(View.GONE);
      this.changeText.setVisibility(View.VISIBLE);
      // The cast requires changeText's parent to be a LinearLayout; any other parent type throws
      // ClassCastException.
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.changeText.getLayoutParams();
      // The text is centred across the row.
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      this.changeText.setGravity(Gravity.CENTER_HORIZONTAL);
      this.changeText.setLayoutParams(layoutParams);
      // The shared layout's forgot-password link has no use on sign-up, so it is hidden.
      view.findViewById(com.ixvetec.build_750.R.id.ob_login_forget_password_tv).setVisibility(View.GONE);
      return view;
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      if(android.R.id.home == item.getItemId()) {
         FragmentActivity current = this.activity;
         // Only an ObJoinActivity host is sent back; with any other host the tap is still tracked
         // and consumed.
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
   public final void onPause() {
      super.onPause();
      KeyboardHelper.hideKeyboard(this.activity, this.passwordField);
   }

   @Override
   public final void onResume() {
      super.onResume();
      if(this.activity == null) {
         this.activity = this.getActivity();
      }

      // Unlike the login screen, the email field requests focus on every resume, not only once at
      // setup.
      new Handler().postDelayed(new FocusRunnable(this.usernameField), 0L);
      this.usernameField.setFocusable(true);
   }

   /**
    * Checks and updates the UI at once: the button's enabled state always matches the returned
    * value, so calling this refreshes the button as well.
    */
   public final boolean isFormValid() {
      boolean valid = false;
      if(this.usernameField.getResult().isSuccess() && this.passwordField.getResult().isSuccess()) {
         valid = true;
      }

      this.signUpButton.setEnabled(valid);
      return valid;
   }

   // state: 0 no icon, 1 valid icon, 2 error icon, 3 no icon with loading indicator on the email field
   public final void updateFieldState(EditText field, int state) {
      if(field == this.usernameField) {
         // Hiding the indicator first means any state other than 3 leaves the email field without
         // a loading view.
         this.loadingView.setVisibility(View.GONE);
      }

      // Values outside 0–3 change no drawable, but they still hide the loading view for the email
      // field and set the 10 dp toggle margin for the password field.
      if(state != 0) {
         if(state != 1) {
            if(state != 2) {
               if(state == 3) {
                  field.setCompoundDrawables(null, null, null, null);
                  if(field == this.usernameField) {
                     this.loadingView.setVisibility(View.VISIBLE);
                  }
               }
            } else {
               field.setCompoundDrawables(null, null, this.errorIcon, null);
            }
         } else {
            field.setCompoundDrawables(null, null, this.endIcon, null);
         }
      } else {
         field.setCompoundDrawables(null, null, null, null);
      }

      if(field == this.passwordField) {
         RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.passwordToggle.getLayoutParams();
         // The toggle moves 32 dp from the end when a valid or error icon is shown, so it does not
         // overlap the icon, and 10 dp otherwise. At density 3 that gives 96 px versus 30 px; the
         // float result is truncated by the cast.
         if(state != 1 && state != 2) {
            layoutParams.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, this.getResources().getDisplayMetrics()));
         } else {
            layoutParams.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0F, this.getResources().getDisplayMetrics()));
         }

         this.passwordToggle.setLayoutParams(layoutParams);
      }
   }

   public final void showError(EditText field, TextValidator.Result result, String message) {
      // A message is generated only when a result is given and message is empty. In every other
      // case the supplied message is shown as is, including an empty message when result is null.
      if(result != null && StringUtils.isEmpty(message)) {
         if(this.activity == null) {
            // Without a host there is nothing to load strings from, so nothing is changed.
            return;
         }

         String text;
         switch(result) {
         case USERNAME_DUPLICATED:
            text = this.activity.getString(R.string.tapatalkid_sign_up_username_duplicated);
            break;
         case PASSWORD_LENGTH_TOO_SHORT:
         case PASSWORD_LENGTH_TOO_LONG:
            text = this.activity.getString(R.string.tapatalkid_password_length);
            break;
         case EMAIL_DUPLICATED:
            text = this.activity.getString(R.string.tapatalkid_sign_up_email_duplicated);
            break;
         case EMAIL_INVALIDATE:
            text = this.activity.getString(R.string.tapatalkid_username_format);
            break;
         case EMPTY:
            // EMPTY picks its text by field identity, with a combined message for any other field.
            if(field == this.usernameField) {
               text = this.activity.getString(R.string.tapatalkid_username_empty);
               break;
            }
            if(field == this.passwordField) {
               text = this.activity.getString(R.string.tapatalkid_confirmpassword_empty);
               break;
            }
            text = this.activity.getString(R.string.tapatalkid_usernameorpassword_empty);
            break;
         default:
            // An unlisted result produces empty text, which leaves the tip and focusedField
            // unchanged.
            text = "";
            break;
         }

         if(!TextUtils.isEmpty(text)) {
            this.errorTipText.setText(text);
            this.errorTipText.setVisibility(View.VISIBLE);
            this.focusedField = field;
         }
         return;
      }

      this.errorTipText.setText(message);
      this.errorTipText.setVisibility(View.VISIBLE);
      this.focusedField = field;
   }
}
