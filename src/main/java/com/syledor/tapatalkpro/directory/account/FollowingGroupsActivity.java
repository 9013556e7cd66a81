package com.syledor.tapatalkpro.directory.account;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.ixvetec.build_750.R;

import activity.ActionBarHost;
import app.forumlist.ForumListFragment;

/** The followed forums on their own screen, with the tip row and no "add more" row. */
public class FollowingGroupsActivity extends ActionBarHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host_layout);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.following_groups);
        // On recreation the fragment manager restores the list itself; adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ForumListFragment()).commit();
        }
    }
}
