/*
 * Hosts the join flow's screens as a stack of fragments in one container. open() hides the top
 * screen and adds the new one. goBack() removes the top screen and shows the one under it, or
 * finishes when only one is left. After every change updateBar sets the bar from the top screen.
 * As a ProgressCallback it shows one reused loading dialog between onBegin and onFinished.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ixvetec.build_750.R;

import java.util.ArrayList;

import activity.ActionBarHost;
import app.onboarding.EmailLoginFragment;
import app.onboarding.EmailRegisterFragment;
import app.onboarding.OnboardingAvatarFragment;
import app.onboarding.OnboardingLoginFragment;
import common.LoadingDialog;
import onboarding.guidance.GuidanceFragment;
import progress.ProgressCallback;

/**
 * The join flow. It opens on the welcome (GuidanceFragment), or on the screen the extra "screen"
 * names ("login", "email_login" or "sign_up"); each screen opens over the last, goBack() returns
 * to the one before, and the welcome has no action bar.
 */
public class ObJoinActivity extends ActionBarHost implements ProgressCallback {

    /**
     * The top of the stack is the last element; open and goBack change the list and the fragments
     * together so they stay in step.
     */
    public final ArrayList<Fragment> screens = new ArrayList<>();
    public LoadingDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host_layout);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        if (savedInstanceState != null) {
            // After recreation the fragment manager has already restored the fragments, so the
            // list is refilled from them instead of opening a new first screen.
            screens.addAll(getSupportFragmentManager().getFragments());
            updateBar();
            return;
        }
        // String.valueOf turns a missing extra into the text "null", which matches none of the
        // names and so opens the welcome.
        String screen = String.valueOf(getIntent().getStringExtra("screen"));
        open(screen.equals("login") ? new OnboardingLoginFragment() : screen.equals("email_login") ? new EmailLoginFragment()
                : screen.equals("sign_up") ? new EmailRegisterFragment() : new GuidanceFragment());
    }

    public void open(Fragment screen) {
        screen.setHasOptionsMenu(true);
        if (screens.isEmpty()) {
            // commitNow completes the transaction before returning, so a following open or goBack
            // finds the fragments already in place.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, screen).commitNow();
        } else {
            // The previous top is hidden rather than removed, so it keeps its state until goBack
            // shows it again.
            getSupportFragmentManager().beginTransaction().hide(screens.get(screens.size() - 1))
                    .add(R.id.fragment_container, screen).commitNow();
        }
        screens.add(screen);
        updateBar();
    }

    /** The avatar and user name step, for the account that just signed up or signed in. */
    public void openAvatarStep(Bundle arguments) {
        OnboardingAvatarFragment avatar = new OnboardingAvatarFragment();
        avatar.setArguments(arguments);
        avatar.callback = this;
        open(avatar);
    }

    public void goBack() {
        // With one screen left, back leaves the flow instead of emptying the stack, which would
        // leave updateBar no top screen to read.
        if (screens.size() <= 1) {
            finish();
            return;
        }
        // remove(int) pops the top element and returns it, so that fragment is removed and the new
        // last element is shown.
        getSupportFragmentManager().beginTransaction().remove(screens.remove(screens.size() - 1))
                .show(screens.get(screens.size() - 1)).commitNow();
        updateBar();
    }

    @Override
    public void onBackPressed() {
        // Back walks the screen stack through goBack instead of the default back behaviour.
        goBack();
    }

    public void updateBar() {
        // Only the top screen decides the bar, so going back from a later screen to the welcome
        // hides the bar again.
        if (screens.get(screens.size() - 1) instanceof GuidanceFragment) {
            getSupportActionBar().hide();
        } else {
            initActionBar();
        }
    }

    @Override
    public void onBegin() {
        // Created on first use and reused by later calls.
        if (progress == null) {
            progress = new LoadingDialog(this, R.string.loading);
        }
        progress.show();
    }

    @Override
    public void onFinished() {
        // Guards against onFinished arriving without an earlier onBegin.
        if (progress != null) {
            progress.dismiss();
        }
    }
}
