/*
 * Drives the followed-forum list through Robolectric against the test server from ServerTest: each
 * test signs in, follows three forums, opens an activity hosting ForumListFragment and acts on its
 * RecyclerView rows. Group indexes follow the seeded data: group 0 is a leading row (the tip on
 * the following-groups screen), groups 1 to 3 are Aquarium, Birds and Cats, and on the home screen
 * group 4 is the add-more row. Rows are reached through holder, which lays the list out before
 * turning a group and child pair into a flat adapter position. Long-press menus are driven through
 * longPress and choose. Persistence is checked by opening a fresh activity and reading the order
 * or preference keys again.
 */
package app.forumlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.ixvetec.build_750.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.TapatalkForum;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ForumGroup;
import tabs.TabPreferences;
import testing.ServerTest;
import util.ForumStatusManager;

public class ForumListTest extends ServerTest {

    /**
     * Account id returned by signIn, used to reach this account's followed list on the test
     * server.
     */
    private int accountId;
    /**
     * Set by the latest open call so a test can recreate that activity; each open replaces it.
     */
    private ActivityController<? extends FragmentActivity> controller;

    /**
     * Seeds three followed forums: Aquarium with two subforums (Fish flagged as a category), Birds
     * owned by the account with none, and Cats with one. The collapse_13 key makes Cats start
     * collapsed, so only Aquarium shows its children.
     */
    @Before
    public void followForums() throws Exception {
        accountId = signIn("anna@example.com").getInt("au_id");
        server.follow(accountId, new JSONObject().put("id", 11).put("name", "Aquarium").put("ttg_stage", 2)
                .put("subforums", new JSONArray().put(new JSONObject().put("id", "101").put("name", "Tanks"))
                        .put(new JSONObject().put("id", "102").put("name", "Fish").put("is_category", true))));
        server.follow(accountId, new JSONObject().put("id", 12).put("name", "Birds").put("is_owner", true));
        server.follow(accountId, new JSONObject().put("id", 13).put("name", "Cats").put("ttg_stage", 2)
                .put("subforums", new JSONArray().put(new JSONObject().put("id", "131").put("name", "Kittens"))));
        // commit writes synchronously, so the key is in place before any activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("collapse_13", true).commit();
    }

    /**
     * Selects the home tab before building the activity, takes its first fragment and waits until
     * all three forums are loaded; callers rely on that before reading positions.
     */
    private ForumListFragment open(Class<? extends FragmentActivity> type) {
        TabPreferences.setSelectedTab(RuntimeEnvironment.getApplication(), "tab_home");
        controller = Robolectric.buildActivity(type).setup();
        FragmentActivity activity = controller.get();
        ForumListFragment fragment = (ForumListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> fragment.dataProvider.groups.size() == 3);
        return fragment;
    }

    /**
     * Lays the list out at 480 by 4000 pixels so every row has a bound view holder, then packs a
     * group and child (a negative child means the group row) and converts it to a flat adapter
     * position. Example: with Aquarium expanded, group 3 is flat position 5, after the leading
     * row, Aquarium, Tanks, Fish and Birds.
     */
    private static RecyclerView.ViewHolder holder(ForumListFragment fragment, int group, int child) {
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 480, 4000);
        long packed = child < 0 ? RecyclerViewExpandableItemManager.getPackedPositionForGroup(group)
                : RecyclerViewExpandableItemManager.getPackedPositionForChild(group, child);
        return fragment.recyclerView.findViewHolderForAdapterPosition(fragment.expandableManager.getFlatPosition(packed));
    }

    /**
     * Names in the provider's current order; groups holds only the followed forums, so three
     * forums give three names with no leading or add-more entry.
     */
    private static List<String> names(ForumListFragment fragment) {
        List<String> names = new ArrayList<>();
        for (ForumGroup group : fragment.dataProvider.groups) {
            names.add(group.forum.getName());
        }
        return names;
    }

    /**
     * Long-presses a group row, idles the main looper so the dialog fragment is committed, and
     * returns the most recently added fragment as the menu.
     */
    private static ForumMenuDialogFragment longPress(ForumListFragment fragment, int group) {
        holder(fragment, group, -1).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = fragment.activity.getSupportFragmentManager().getFragments();
        return (ForumMenuDialogFragment) fragments.get(fragments.size() - 1);
    }

    /**
     * Finds the row by the key's index in menuItems, so entries are passed as keys such as
     * "share", not as shown text.
     */
    private static void choose(ForumMenuDialogFragment menu, String item) {
        ((AlertDialog) menu.getDialog()).getListView().performItemClick(null, menu.menuItems.indexOf(item), 0);
    }

    /**
     * Home order is leading row, Aquarium with Tanks and Fish, Birds, collapsed Cats, then Add
     * more: 1 + 3 + 1 + 1 + 1 = 7 items. Grid mode drops the child rows, leaving the five group
     * rows.
     */
    @Test
    public void homeListsTheForumsWithSubforumsOrAsAGridAndAddMore() {
        ForumListFragment fragment = open(AccountEntryActivity.class);
        assertEquals("Tanks", ((TextView) holder(fragment, 1, 0).itemView.findViewById(R.id.subforum_item_forum_name_tv)).getText());
        assertTrue(fragment.isExpanded(1));
        assertFalse(fragment.isExpanded(3));
        assertEquals(7, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals("Add more", ((TextView) holder(fragment, 4, -1).itemView.findViewById(R.id.favforum_forum_title_tv)).getText());

        shadowOf(fragment.activity).clickMenuItem(ForumListFragment.MENU_GRID);
        assertEquals(5, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals("Birds", ((TextView) holder(fragment, 2, -1).itemView.findViewById(R.id.ob_tag_item_text)).getText());
    }

    /**
     * The tip row, view type 4, sits at group 0 ahead of the three forums, giving four groups and
     * no add-more row; closing it hides that row.
     */
    @Test
    public void followingGroupsShowsTheTipAndNoAddMore() {
        ForumListFragment fragment = open(FollowingGroupsActivity.class);
        assertEquals(4, fragment.dataProvider.getGroupCount());
        assertEquals(4, fragment.adapter.getGroupItemViewType(0));
        assertEquals("Cats", ((TapatalkForum) fragment.dataProvider.getItem(3)).getName());
        holder(fragment, 0, -1).itemView.findViewById(R.id.large_tip_close_icon).performClick();
        assertEquals(View.GONE, holder(fragment, 0, -1).itemView.getVisibility());
    }

    /**
     * Group 2 is Birds, so the forum screen must receive id 12.
     */
    @Test
    public void tappingAForumOpensItsScreen() {
        ForumListFragment fragment = open(AccountEntryActivity.class);
        holder(fragment, 2, -1).itemView.performClick();
        Intent started = shadowOf(fragment.activity).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(12, started.getIntExtra("tapatalk_forum_id", 0));
    }

    /**
     * Child 1 of Aquarium is Fish; the subforum screen gets the parent forum's id and shows the
     * subforum name as its title.
     */
    @Test
    public void tappingASubforumOpensSubForumActivity() {
        ForumListFragment fragment = open(AccountEntryActivity.class);
        holder(fragment, 1, 1).itemView.performClick();
        Intent started = shadowOf(fragment.activity).getNextStartedActivity();
        assertEquals(SubForumActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(11, started.getIntExtra("tapatalk_forum_id", 0));
        assertEquals("Fish", started.getStringExtra("subforum_name"));
        Activity subforum = Robolectric.buildActivity(SubForumActivity.class, started).setup().get();
        assertEquals("Fish", subforum.getTitle());
    }

    /**
     * The long press on Tanks must be consumed and ask first; confirming removes it both locally
     * and on the server, leaving Fish as the only child.
     */
    @Test
    public void longPressOnASubforumAsksAndUnsubscribes() throws Exception {
        ForumListFragment fragment = open(AccountEntryActivity.class);
        assertTrue(holder(fragment, 1, 0).itemView.performLongClick());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> fragment.dataProvider.getChildCount(1) == 1);
        assertEquals("Fish", fragment.dataProvider.getSubforum(1, 0).getName());
        assertEquals(1, server.followed.get(accountId).get(0).getJSONArray("subforums").length());
    }

    /**
     * Entries depend on the row: the first forum lacks move_to_top, the last lacks move_to_end,
     * expand or collapse follow the stored state, and Birds, owned and without subforums, offers
     * neither. A plain click after each menu must clear the selection.
     */
    @Test
    public void aForumsMenuOffersWhatItsRulesGive() {
        ForumListFragment fragment = open(AccountEntryActivity.class);
        List<List<String>> menus = new ArrayList<>();
        for (int group = 1; group <= 3; group++) {
            ForumMenuDialogFragment menu = longPress(fragment, group);
            menus.add(menu.menuItems);
            menu.dismiss();
            holder(fragment, group, -1).itemView.performClick();
            assertEquals(-1, fragment.adapter.selectedPosition);
        }
        assertEquals(Arrays.asList(Arrays.asList("move_to_end", "collapse", "share", "delete"),
                Arrays.asList("move_to_top", "move_to_end", "share"), Arrays.asList("move_to_top", "expand", "share", "delete")), menus);
    }

    /**
     * A menu open while the activity is recreated must not come back in the new one.
     */
    @Test
    public void aMenuOpenWhenTheScreenIsRecreatedCloses() {
        longPress(open(AccountEntryActivity.class), 1);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment shown : controller.get().getSupportFragmentManager().getFragments()) {
            assertFalse(shown instanceof ForumMenuDialogFragment);
        }
    }

    /**
     * Cats to the top gives Cats, Aquarium, Birds; group 2, now Aquarium, then goes to the end.
     * Reopening must read back that order.
     */
    @Test
    public void moveToTopAndToEndReorderAndTheOrderIsKept() {
        ForumListFragment fragment = open(AccountEntryActivity.class);
        choose(longPress(fragment, 3), "move_to_top");
        choose(longPress(fragment, 2), "move_to_end");
        assertEquals(Arrays.asList("Cats", "Birds", "Aquarium"), names(fragment));
        assertEquals(Arrays.asList("Cats", "Birds", "Aquarium"), names(open(AccountEntryActivity.class)));
    }

    /**
     * Collapsing stores collapse_11, and expanding Cats removes the collapse_13 key from setup.
     */
    @Test
    public void expandAndCollapseStoreOrClearTheKey() {
        ForumListFragment fragment = open(AccountEntryActivity.class);
        choose(longPress(fragment, 1), "collapse");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(fragment.activity).contains("collapse_11"));
        assertFalse(fragment.isExpanded(1));
        choose(longPress(fragment, 3), "expand");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(fragment.activity).contains("collapse_13"));
        assertTrue(fragment.isExpanded(3));
    }

    /**
     * Share starts a chooser wrapping an ACTION_SEND whose text is an https link ending in
     * /forum/12 for Birds.
     */
    @Test
    public void shareSendsTheForumLink() {
        ForumListFragment fragment = open(AccountEntryActivity.class);
        choose(longPress(fragment, 2), "share");
        Intent chooser = shadowOf(fragment.activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("https://[^/]+/forum/12"));
    }

    /**
     * With a logged-in ForumStatus registered for Aquarium the delete dialog must show the leave
     * tip; Cats has none registered, and its dialog hides the message.
     */
    @Test
    public void unfollowAsksWithTheLeaveTipAndRemovesTheForum() throws Exception {
        ForumListFragment fragment = open(AccountEntryActivity.class);
        TapatalkForum aquarium = (TapatalkForum) fragment.dataProvider.getItem(1);
        ForumStatusManager.Holder.INSTANCE.put(new ForumStatus(aquarium, new JSONObject().put("login", true)));
        choose(longPress(fragment, 1), "delete");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(fragment.getString(R.string.leave_forum_tip), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> fragment.dataProvider.groups.size() == 2);
        assertEquals(Arrays.asList("Birds", "Cats"), names(fragment));
        assertEquals(2, server.followed.get(accountId).size());

        // With Aquarium gone, group 2 is Cats.
        choose(longPress(fragment, 2), "delete");
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, ask.findViewById(android.R.id.message).getVisibility());
        // the server holds Cats without subforums
        server.followed.get(accountId).get(1).remove("subforums");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> fragment.dataProvider.groups.size() == 1);
        assertEquals(Arrays.asList("Birds"), names(fragment));
        assertEquals(1, server.followed.get(accountId).size());
    }

    /**
     * The long press leaves group 1 selected after the menu is dismissed, and only the selected
     * row may start a drag. The move runs from flat position 1 to flat 5, Aquarium's two children
     * still counting, and the new order must survive a reopen.
     */
    @Test
    public void aDragOfTheSelectedRowMovesItAndSavesTheOrder() {
        ForumListFragment fragment = open(AccountEntryActivity.class);
        longPress(fragment, 1).dismiss();
        assertEquals(1, fragment.adapter.selectedPosition);
        assertTrue(fragment.adapter.onCheckGroupCanStartDrag(holder(fragment, 1, -1), 1, 0, 0));
        assertFalse(fragment.adapter.onCheckGroupCanStartDrag(holder(fragment, 2, -1), 2, 0, 0));
        long from = RecyclerViewExpandableItemManager.getPackedPositionForGroup(1);
        long to = RecyclerViewExpandableItemManager.getPackedPositionForGroup(3);
        WrapperAdapterUtils.findWrappedAdapter(fragment.recyclerView.getAdapter(), DraggableItemAdapter.class)
                .onMoveItem(fragment.expandableManager.getFlatPosition(from), fragment.expandableManager.getFlatPosition(to));
        assertEquals(Arrays.asList("Birds", "Cats", "Aquarium"), names(fragment));
        assertEquals(Arrays.asList("Birds", "Cats", "Aquarium"), names(open(AccountEntryActivity.class)));
    }

    /**
     * The add-more row starts a view of the host's web address.
     */
    @Test
    public void addMoreReachesTheHost() {
        ForumListFragment fragment = open(AccountEntryActivity.class);
        holder(fragment, 4, -1).itemView.performClick();
        assertEquals("https://www.forumhub.example", shadowOf(fragment.activity).getNextStartedActivity().getDataString());
    }
}
