package com.syledor.tapatalkpro.directory.onboarding;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvetec.build_750.R;

import activity.ActionBarHost;
import app.onboarding.SaveProfileFragment;

/**
 * The end of onboarding: its page is the save-profile page, which gets this screen's extras; the
 * toolbar's done action ends onboarding while it is enabled.
 */
public class ObInterestActivity extends ActionBarHost {

    /**
     * Item id of the done action, matched in onOptionsItemSelected.
     */
    public static final int MENU_DONE = 4;

    public boolean actionEnabled = true;
    public ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_interest_layout);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        pager = findViewById(R.id.ob_interest_pager);
        // With this behaviour the adapter drives setUserVisibleHint on the page.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Fragment getItem(int position) {
                SaveProfileFragment page = new SaveProfileFragment();
                // Each page the adapter creates gets this screen's intent extras.
                page.setArguments(getIntent().getExtras());
                return page;
            }
        });
        // The pager shows its page before the page is in place; it is told again once it is.
        pager.post(() -> getSupportFragmentManager().getFragments().get(0).setUserVisibleHint(true));
    }

    public void setActionEnabled(boolean enabled) {
        // Rebuilding the menu makes onCreateOptionsMenu read the new flag.
        actionEnabled = enabled;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A disabled item can't be selected, so done can't finish the screen while actionEnabled
        // is false.
        menu.add(Menu.NONE, MENU_DONE, Menu.NONE, R.string.done).setEnabled(actionEnabled)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DONE) {
            // Done only finishes this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
