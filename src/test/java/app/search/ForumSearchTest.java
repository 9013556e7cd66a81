/*
 * Robolectric tests for the forum search screen, run against the ServerTest fake server. Setup
 * adds forum 41 with two topics whose posts all contain 'Rose', forum 42 whose search answers with
 * a wait message, and a stored history for forum 41. open builds ForumSearchActivity and polls
 * until its fragment has an adapter. searchFor searches through the activity and waits for
 * isLoading to clear. group lays the list out so that the row view for a group can be found.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.ixvetec.build_750.R;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import testing.ServerTest;

public class ForumSearchTest extends ServerTest {

    @Before
    public void addForum() throws Exception {
        signIn("anna@example.com");
        // Winter gets 15 posts with alternating authors: odd i gives author 5 'bob' and even i
        // gives author 7 'leo', so post w2 belongs to author 7.
        JSONArray winter = new JSONArray();
        for (int i = 1; i <= 15; i++) {
            winter.put(new JSONObject().put("id", "w" + i).put("author_id", i % 2 == 1 ? "5" : "7").put("author_name", i % 2 == 1 ? "bob" : "leo").put("content", "Rose tip " + i));
        }
        JSONArray summer = new JSONArray();
        for (int i = 1; i <= 10; i++) {
            summer.put(new JSONObject().put("id", "s" + i).put("author_id", "6").put("author_name", "amy").put("content", "Rose care " + i));
        }
        server.addForum(new JSONObject().put("id", 41).put("name", "Roses").put("url", "https://roses.example").put("topics", new JSONArray()
                .put(new JSONObject().put("id", "t1").put("title", "Winter").put("posts", winter))
                .put(new JSONObject().put("id", "t2").put("title", "Summer").put("posts", summer))));
        server.addForum(new JSONObject().put("id", 42).put("name", "Busy").put("search_wait", "This forum requires that you wait 30 seconds"));
        // The history is a JSON array string under a key made from search_history_ and the forum
        // id; the rows show it in the order tulip, rose.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("search_history_41", "[\"tulip\",\"rose\"]").commit();
    }

    /**
     * Removes forum 41's history for tests that read result rows without history rows in front of
     * them.
     */
    private static void forgetHistory() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("search_history_41").commit();
    }

    private ForumSearchFragment open(int forumId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumSearchActivity.class).putExtra("tapatalk_forum_id", forumId);
        ForumSearchActivity activity = Robolectric.buildActivity(ForumSearchActivity.class, intent).setup().get();
        // The fragment and its adapter appear after setup returns, so both are polled for.
        waitFor(() -> activity.fragment != null && activity.fragment.resultAdapter != null);
        return activity.fragment;
    }

    /**
     * The list has no real window size under test, so it is measured and laid out at exactly
     * 480x4000 to bind its rows. Expanded groups put child rows between groups, so the group index
     * is packed and turned into a flat adapter position before the view holder lookup.
     */
    private static View group(ForumSearchFragment fragment, int group) {
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 480, 4000);
        RecyclerViewExpandableItemManager manager = fragment.resultAdapter.expandableItemManager;
        int flat = manager.getFlatPosition(RecyclerViewExpandableItemManager.getPackedPositionForGroup(group));
        RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(flat);
        return holder.itemView;
    }

    private void searchFor(ForumSearchFragment fragment, String keyword) {
        fragment.searchActivity.searchFor(keyword);
        waitFor(() -> !fragment.isLoading);
    }

    @Test
    public void anEmptyKeywordShowsTheHistoryAndTheClearRow() {
        assertEquals(Arrays.asList("tulip", "rose", "type_clear_history"), open(41).resultAdapter.data);
    }

    @Test
    public void historyRowsSearchClearAndRemove() {
        ForumSearchFragment fragment = open(41);
        group(fragment, 1).findViewById(R.id.search_item_remove).performClick();
        assertEquals(Arrays.asList("tulip", "type_clear_history"), fragment.resultAdapter.data);
        assertEquals(Arrays.asList("tulip"), fragment.searchActivity.getSearchHistory());

        group(fragment, 0).performClick();
        waitFor(() -> !fragment.isLoading);
        assertEquals("tulip", fragment.lastKeyword);
        assertTrue(ForumSearchActivity.fromHistory);

        searchFor(fragment, "");
        group(fragment, 1).performClick();
        assertTrue(fragment.resultAdapter.data.isEmpty());
        assertTrue(fragment.searchActivity.getSearchHistory().isEmpty());
    }

    @Test
    public void resultsListTopicsWithRepliesMergeLaterPagesAndStopAtTheLast() {
        forgetHistory();
        ForumSearchFragment fragment = open(41);
        searchFor(fragment, "rose");
        assertEquals(15, ((TopicReplyItem) fragment.resultAdapter.data.get(0)).replies.size());
        // This layout starts the next page load, which is awaited on the following line.
        group(fragment, 0);
        waitFor(() -> fragment.page == 3 && !fragment.isLoading);
        group(fragment, 0);
        assertEquals(2, fragment.resultAdapter.data.size());
        assertEquals(15, ((TopicReplyItem) fragment.resultAdapter.data.get(0)).replies.size());
        assertEquals(10, ((TopicReplyItem) fragment.resultAdapter.data.get(1)).replies.size());
        assertTrue(fragment.recyclerView.noMore);
        assertTrue(server.requests.get(server.requests.size() - 1).contains("page=2"));
    }

    @Test
    public void theSameKeywordDoesNotSearchAgain() {
        ForumSearchFragment fragment = open(41);
        searchFor(fragment, "Summer");
        int requests = server.requests.size();
        searchFor(fragment, "Summer");
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void noResultShowsTheEmptyViewWithTheKeyword() {
        forgetHistory();
        ForumSearchFragment fragment = open(41);
        searchFor(fragment, "orchid");
        TextView empty = fragment.getView().findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Nothing found for \"orchid\"", empty.getText().toString());
    }

    @Test
    public void aForumsWaitMessageIsShown() {
        ForumSearchFragment fragment = open(42);
        searchFor(fragment, "rose");
        assertEquals("This forum requires that you wait 30 seconds", ShadowToast.getTextOfLatestToast());
        assertEquals("This forum requires that you wait 30 seconds",
                ((TextView) fragment.getView().findViewById(R.id.empty_view)).getText().toString());
    }

    @Test
    public void aResultOpensTheTopicAndItsAuthorTheProfile() {
        forgetHistory();
        ForumSearchFragment fragment = open(41);
        searchFor(fragment, "Summer");
        group(fragment, 0).performClick();
        assertEquals("https://roses.example/topic/t2#posts1", shadowOf(fragment.searchActivity).getNextStartedActivity().getDataString());
        RecyclerView.ViewHolder reply = fragment.recyclerView.findViewHolderForAdapterPosition(1);
        reply.itemView.findViewById(R.id.search_item_author).performClick();
        assertEquals("https://roses.example/member/6", shadowOf(fragment.searchActivity).getNextStartedActivity().getDataString());

        searchFor(fragment, "Winter");
        group(fragment, 0);
        reply = fragment.recyclerView.findViewHolderForAdapterPosition(2);
        reply.itemView.performClick();
        assertEquals("https://roses.example/topic/t1#postw2", shadowOf(fragment.searchActivity).getNextStartedActivity().getDataString());
        reply.itemView.findViewById(R.id.search_item_author).performClick();
        assertEquals("https://roses.example/member/7", shadowOf(fragment.searchActivity).getNextStartedActivity().getDataString());
    }
}
