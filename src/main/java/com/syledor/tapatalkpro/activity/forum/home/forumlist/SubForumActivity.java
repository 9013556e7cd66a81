/*
 * Shows a subforum screen titled by an extra, with the parent forum's name as subtitle when that
 * forum can be found.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.ixvetec.build_750.R;
import com.tapatalk.base.model.TapatalkForum;

import activity.ActionBarHost;
import forum.ForumManager;

/** A subforum of a followed forum, named by the extras "tapatalk_forum_id" and "subforum_name". */
public class SubForumActivity extends ActionBarHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host_layout);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitle(getIntent().getStringExtra("subforum_name"));
        // A missing id extra becomes 0 and is looked up as the string "0", since the lookup takes
        // the id as a string.
        TapatalkForum forum = ForumManager.Holder.INSTANCE.getForum(String.valueOf(getIntent().getIntExtra("tapatalk_forum_id", 0)));
        // An unknown forum leaves the toolbar without a subtitle.
        if (forum != null) {
            getSupportActionBar().setSubtitle(forum.getName());
        }
    }
}
