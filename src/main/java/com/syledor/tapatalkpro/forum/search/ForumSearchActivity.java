/*
 * Loads the forum's status in the background, then puts a ForumSearchFragment in the container, or
 * finishes if the status cannot be loaded. Searches come from the keyboard action or from calls to
 * searchFor. searchFor updates a per-forum history, stored as a JSON array string in the default
 * shared preferences. The history methods read, rewrite and clear that array. removeSearchHistory
 * also tells the fragment to drop the row.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.ixvetec.build_750.R;
import com.tapatalk.base.forum.ForumStatus;

import org.json.JSONArray;

import java.util.ArrayList;

import activity.RegisterHost;
import app.search.ForumSearchFragment;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Searches the forum of the extra "tapatalk_forum_id"; it keeps the forum's last ten keywords,
 * newest first.
 */
public class ForumSearchActivity extends RegisterHost {

    /** Set when the running search came from the history. */
    public static boolean fromHistory;

    public ForumStatus forumStatus;
    public EditText searchInput;
    public ForumSearchFragment fragment;
    /**
     * One key per forum; for example, forum 42 uses "search_history_42", and a missing extra gives
     * forum 0.
     */
    public String historyKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_search_layout);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        searchInput = findViewById(R.id.search_input);
        // Any editor action, not only search, runs a search with the trimmed text and consumes the
        // action.
        searchInput.setOnEditorActionListener((view, action, event) -> {
            searchFor(searchInput.getText().toString().trim());
            return true;
        });
        int forumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
        historyKey = "search_history_" + forumId;
        // The status is loaded on an io thread and delivered on the main thread, where the
        // fragment can be added.
        loadStatus(forumId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(status -> {
                    forumStatus = status;
                    fragment = new ForumSearchFragment();
                    // commitNow puts the fragment in place at once; fragment is null until here,
                    // so searches and removals depend on the status having loaded.
                    getSupportFragmentManager().beginTransaction().replace(R.id.search_container, fragment).commitNow();
                }, error -> finish());
    }

    public ArrayList<String> getSearchHistory() {
        ArrayList<String> history = new ArrayList<>();
        try {
            // An absent key reads as "[]", so a forum with no history gives an empty list.
            JSONArray saved = new JSONArray(PreferenceManager.getDefaultSharedPreferences(this).getString(historyKey, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                history.add(saved.getString(i));
            }
        } catch (org.json.JSONException ignored) {
        }
        return history;
    }

    public void saveSearchHistory(ArrayList<String> history) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(historyKey, new JSONArray(history).toString()).apply();
    }

    public void clearSearchHistory() {
        saveSearchHistory(new ArrayList<>());
    }

    public void removeSearchHistory(int position) {
        ArrayList<String> history = getSearchHistory();
        // position must lie within the history; removing the same index from the saved list and
        // from the fragment keeps the two in step.
        history.remove(position);
        saveSearchHistory(history);
        fragment.removeItem(position);
    }

    /** Searches the keyword and puts it first in the history. */
    public void searchFor(String keyword) {
        // Reset on every search made through this method.
        fromHistory = false;
        searchInput.setText(keyword);
        // An empty keyword still runs a search but is not saved to the history.
        if (!keyword.isEmpty()) {
            ArrayList<String> history = getSearchHistory();
            // Removing the keyword first keeps it from appearing twice; searching "b" with history
            // [a, b, c] saves [b, a, c].
            history.remove(keyword);
            history.add(0, keyword);
            // Keeps at most the ten newest entries; with eleven after the insert, the oldest one
            // is dropped, and the subList view is copied before saving.
            saveSearchHistory(new ArrayList<>(history.subList(0, Math.min(10, history.size()))));
        }
        fragment.search(keyword, false);
    }
}
