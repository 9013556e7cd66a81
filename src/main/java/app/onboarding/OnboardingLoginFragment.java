/*
 * Shows the onboarding login screen inside an ObJoinActivity, with Google, Facebook and register
 * buttons. onCreateView inflates the layout and keeps the buttons in fields. onActivityCreated
 * runs after it: it attaches their click listeners and creates the ActivityResultHelper.
 * onActivityResult later forwards activity results to that helper. A confirm dialog appears on
 * start, and cancelling it finishes the host activity. The toolbar home button steps back through
 * the activity, and showing the fragment again re-shows the action bar.
 */
package app.onboarding;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.dialog.ConfirmDialog;
import com.syledor.tapatalkpro.dialog.DialogListener;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.tapatalk.iap.R;

import common.ActivityAnimator;
import lc.ActivityUtils;
import analytics.AnalyticsLogger;
import auth.ActivityResultHelper;

public class OnboardingLoginFragment extends base.BaseFragment{
    public ActivityResultHelper loginManager;
    public ObJoinActivity activity;
    public View rootView;

    public View oauthLayout, googleButton, facebookButton, registerButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be an ObJoinActivity; the cast fails for any other activity.
        activity = (ObJoinActivity) getActivity();
        loginManager = new ActivityResultHelper(activity);
        // The success listener is set before any button listener exists, so no login can start
        // without it.
        loginManager.successListener = new LoginCallback(this);

        ActivityUtils.setupActivity(activity);
        String title = getString(R.string.onboarding_login);
        ActivityAnimator.setToolbarTitle(activity, title);


        // The buttons were found in onCreateView, which the framework runs before
        // onActivityCreated, so they are not null here.
        googleButton.setOnClickListener(new GoogleLoginClickListener(this));

        facebookButton.setOnClickListener(new FacebookLoginClickListener(this));

        registerButton.setOnClickListener(new RegisterClickListener(this));

        AnalyticsLogger.log("login", true);
        // Confirming does nothing and leaves the user on this screen, while cancelling closes the
        // whole activity.
        new ConfirmDialog(activity).show(
                new DialogListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {
                        activity.finish();
                    }
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up once here and kept in fields for the later lifecycle callbacks.
        rootView = inflater.inflate(com.ixvetec.build_750.R.layout.layout_onboardingloginfragment, container, false);
        oauthLayout = rootView.findViewById(com.ixvetec.build_750.R.id.ob_login_oauth_layout);
        googleButton = rootView.findViewById(com.ixvetec.build_750.R.id.ob_oauth_google_layout);
        facebookButton =  rootView.findViewById(com.ixvetec.build_750.R.id.ob_oauth_facebook_layout);
        registerButton = rootView.findViewById(com.ixvetec.build_750.R.id.ob_register_layout);
        googleButton.setBackgroundResource(com.ixvetec.build_750.R.drawable.save_profile_google_btn_ripple);
        facebookButton.setBackgroundResource(com.ixvetec.build_750.R.drawable.save_profile_facebook_btn_ripple);
        registerButton.setBackgroundResource(com.ixvetec.build_750.R.drawable.save_profile_register_btn_ripple);
        // The sign-up image and label in this layout are hidden on the login screen.
        rootView.findViewById(com.ixvetec.build_750.R.id.image_sign_up).setVisibility(View.GONE);
        rootView.findViewById(com.ixvetec.build_750.R.id.tv_sign_up).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the helper see results of logins started from these buttons, since those
        // results are delivered to this fragment.
        loginManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home goes to the activity's own back handling, and returning true consumes the event.
        if(android.R.id.home == id ) {
            activity.goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged can run before onActivityCreated has set the field, so the activity is
        // fetched again. It may still be null when the fragment is detached.
        if (activity == null) {
            activity = (ObJoinActivity) getActivity();
        }
        if (activity != null) {
            androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The padding is re-read from resources because the dimension can differ between
        // configurations such as orientation.
        int sideMargin = (int) getResources().getDimension(com.ixvetec.build_750.R.dimen.ob_welcome_oauth_side_margin);
        rootView.setPadding(sideMargin, 0, sideMargin, 0);
    }
}
