/*
 * Drives the forum side menu of SlidingMenuActivity under Robolectric, using the StubServer that
 * ServerTest starts, for forum 21 and its five configured tabs. The @Before hook signs an account
 * in and registers the forum. A test that needs a member calls join before the open whose menu it
 * checks; the first test shows that a later open picks up a join made after an earlier one. The
 * helpers read rows straight from the fragment's tabAdapter and tap them by display name, so
 * assertions compare the ordered list of names the adapter exposes.
 */
package app.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;

import com.ixvetec.build_750.R;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.register.ForumRegisterFragment;
import common.BusEvent;
import common.EventBusUtils;
import testing.ServerTest;
import util.ForumStatusManager;

public class SlidingMenuTest extends ServerTest {

    /**
     * The au_id of the account signed in before each test; join passes it so the membership
     * belongs to that account.
     */
    private int accountId;

    @Before
    public void addForum() throws Exception {
        accountId = signIn("anna@example.com").getInt("au_id");
        // The five tabs are a WEB tab with a URL, a people tab without display_name, a SUB-FORUM,
        // a SETTINGS and a CHAT tab. The tests expect people to be shown under its raw name and
        // CHAT to be absent from both the guest and the member menu.
        server.addForum(new JSONObject().put("id", 21).put("name", "Garden").put("url", "https://garden.example")
                .put("tabs", new JSONArray()
                        .put(new JSONObject().put("name", "WEB").put("menu_id", 3001).put("display_name", "Rules").put("url", "https://garden.example/rules"))
                        .put(new JSONObject().put("name", "people").put("menu_id", 3002))
                        .put(new JSONObject().put("name", "SUB-FORUM").put("menu_id", 3003).put("display_name", "Roses"))
                        .put(new JSONObject().put("name", "SETTINGS").put("menu_id", 3004).put("display_name", "Prefs"))
                        .put(new JSONObject().put("name", "CHAT").put("menu_id", 3005))));
    }

    private void join(String userType) {
        // Makes the signed-in account user 7 of forum 21 with the given user_type; the status-tip
        // test clears server.members before each call so only one membership exists at a time.
        server.addMember(21, new JSONObject(java.util.Map.of("au_id", accountId, "user_id", "7", "username", "anna",
                "user_type", userType, "avatar", "https://garden.example/anna.png")));
    }

    private LeftMenuFragment open() {
        // Drops cached forum statuses so the activity built next does not see a status stored by
        // an earlier open in the same test.
        ForumStatusManager.Holder.INSTANCE.statuses.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("tapatalk_forum_id", 21);
        // setup() takes the activity through create, start and resume.
        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        // The left_menu fragment can attach after setup returns, so waitFor idles the main looper
        // for up to ten seconds until it is found.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.left_menu) != null);
        return (LeftMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.left_menu);
    }

    /**
     * Names are returned in adapter order, so an index into this list is the position that tap and
     * icon use.
     */
    private static List<String> entries(LeftMenuFragment menu) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.tabAdapter.getCount(); i++) {
            names.add(((TabItem) menu.tabAdapter.getItem(i)).getDisplayName());
        }
        return names;
    }

    private static void tap(LeftMenuFragment menu, String entry) {
        // indexOf returns -1 for a name that is not listed, and that value is passed on as the
        // click position.
        int position = entries(menu).indexOf(entry);
        // With a null view, performItemClick only invokes the list's item click listener; the
        // looper is idled afterwards so posted fragment transactions and started activities are
        // visible to the asserts.
        menu.menuList.performItemClick(null, position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int icon(LeftMenuFragment menu, int position) {
        // A fresh row is built through getView without a convertView, so the check does not depend
        // on which rows are on screen; the result is the resource id the tab_logo drawable was
        // created from.
        ImageView logo = menu.tabAdapter.getView(position, null, menu.menuList).findViewById(R.id.tab_logo);
        return shadowOf(logo.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theMenuListsTheEntriesForAGuestAndForAUserWithTheFirstSelected() {
        LeftMenuFragment guest = open();
        // A guest gets Home, Log in and Create account ahead of the forum tabs, and only row 0,
        // Home, carries the selected icon.
        assertEquals(Arrays.asList("Home", "Log in", "Create account", "Rules", "people", "Roses", "Prefs"), entries(guest));
        assertEquals(R.drawable.menu_item_icon_selected, icon(guest, 0));
        assertEquals(R.drawable.menu_item_icon, icon(guest, 1));

        join("normal");
        // With a normal membership the guest rows disappear, My profile is placed before Prefs,
        // and Log out comes last.
        assertEquals(Arrays.asList("Home", "Rules", "people", "Roses", "My profile", "Prefs", "Log out"), entries(open()));
    }

    @Test
    public void theHeaderShowsAvatarUserNameAndForum() {
        LeftMenuFragment guest = open();
        assertEquals("Guest", guest.usernameView.getText().toString());
        assertEquals("Garden", guest.forumNameView.getText().toString());
        join("normal");
        LeftMenuFragment user = open();
        assertEquals("anna", user.usernameView.getText().toString());
        // The avatar URL is read from the view's tag, which the menu sets to the URL it loads.
        assertEquals("https://garden.example/anna.png", user.avatarView.getTag());
    }

    @Test
    public void theStatusTipShowsForRestrictedUsersAndNotForGuests() {
        // A guest has no membership and therefore gets no status tip.
        assertEquals(View.GONE, open().statusTip.getVisibility());
        String[] types = {"banned", "unapproved", "inactive", "validating"};
        // The two arrays are parallel: each user_type is paired with the string resource its tip
        // must show.
        int[] messages = {R.string.forum_account_status_banned, R.string.pending_moderator, R.string.waiting_email, R.string.forum_account_status_validating};
        for (int i = 0; i < types.length; i++) {
            server.members.clear();
            join(types[i]);
            LeftMenuFragment user = open();
            assertEquals(View.VISIBLE, user.statusTip.getVisibility());
            assertEquals(user.getString(messages[i]), user.statusTip.message.getText().toString());
        }
    }

    @Test
    public void anAvatarEventReloadsTheAvatar() {
        join("normal");
        LeftMenuFragment user = open();
        BusEvent other = new BusEvent("update_forum_avatar");
        other.getParams().put("tapatalk_forumid", "22");
        other.getParams().put("forum_profile_avatar", "https://lake.example/new.png");
        // This event names forum 22, so the avatar of forum 21 must keep its old tag; only the
        // event whose forum id matches changes it.
        EventBusUtils.post(other);
        assertEquals("https://garden.example/anna.png", user.avatarView.getTag());
        BusEvent event = new BusEvent("update_forum_avatar");
        event.getParams().put("tapatalk_forumid", "21");
        event.getParams().put("forum_profile_avatar", "https://garden.example/new.png");
        EventBusUtils.post(event);
        assertEquals("https://garden.example/new.png", user.avatarView.getTag());
    }

    @Test
    public void aWebEntryShowsItsPageWithBackArrowAndReload() {
        LeftMenuFragment menu = open();
        tap(menu, "Rules");
        // The web page replaces the content of fragment_container instead of starting a new
        // activity.
        WebViewFragment web = (WebViewFragment) menu.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ShadowWebView page = shadowOf(web.webView);
        assertEquals("https://garden.example/rules", page.getLastLoadedUrl());
        assertTrue(web.webView.getSettings().getJavaScriptEnabled());
        assertEquals("Rules", menu.activity.getSupportActionBar().getTitle());
        assertFalse(menu.activity.drawer.isDrawerOpen(GravityCompat.START));
        // Calling onPageFinished on the WebViewClient by hand stands for the end of the load,
        // which must hide loadingView.
        page.getWebViewClient().onPageFinished(web.webView, "https://garden.example/rules");
        assertEquals(View.GONE, web.loadingView.getVisibility());

        // Options item 1001 is expected to reload the page by loading a javascript: URL.
        shadowOf(menu.activity).clickMenuItem(1001);
        assertEquals("javascript:window.location.reload( true )", page.getLastLoadedUrl());
        // The toolbar does not expose its navigation button, so the loop finds the ImageButton
        // whose drawable is the navigation icon, checks that it is the back arrow and clicks it.
        for (int i = 0; i < menu.activity.toolbar.getChildCount(); i++) {
            View child = menu.activity.toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == menu.activity.toolbar.getNavigationIcon()) {
                assertEquals(R.drawable.navigation_back, shadowOf(((ImageButton) child).getDrawable()).getCreatedFromResId());
                child.performClick();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Going back removes the web fragment and restores the forum name as the title.
        assertNull(menu.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals("Garden", menu.activity.getSupportActionBar().getTitle());
    }

    @Test
    public void createAccountShowsTheRegistrationForm() {
        LeftMenuFragment menu = open();
        tap(menu, "Create account");
        // The registration fragment appears asynchronously, so the test waits for it instead of
        // checking right after the tap.
        waitFor(() -> menu.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ForumRegisterFragment);
    }

    @Test
    public void logInAndAGuestsAvatarOpenTheJoinFlowsLogin() {
        LeftMenuFragment menu = open();
        tap(menu, "Log in");
        Intent started = shadowOf(menu.activity).getNextStartedActivity();
        assertEquals(ObJoinActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("login", started.getStringExtra("screen"));
        // A guest's avatar also starts ObJoinActivity; the earlier getNextStartedActivity call
        // consumed the first intent, so this one reads the second.
        menu.avatarView.performClick();
        assertEquals(ObJoinActivity.class.getName(), shadowOf(menu.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSearchActionCarriesItsIconAndOpensTheForumSearch() {
        LeftMenuFragment menu = open();
        // The search item is looked up by MENU_SEARCH in the options menu that Robolectric built
        // for the activity.
        Drawable icon = shadowOf(menu.activity).getOptionsMenu().findItem(SlidingMenuActivity.MENU_SEARCH).getIcon();
        assertEquals(R.drawable.ic_menu_search_dark, shadowOf(icon).getCreatedFromResId());
        shadowOf(menu.activity).clickMenuItem(SlidingMenuActivity.MENU_SEARCH);
        Intent started = shadowOf(menu.activity).getNextStartedActivity();
        assertEquals(ForumSearchActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes the assert fail if the forum id extra is missing.
        assertEquals(21, started.getIntExtra("tapatalk_forum_id", 0));
    }

    @Test
    public void aSubforumEntryOpensTheSubforum() {
        LeftMenuFragment menu = open();
        tap(menu, "Roses");
        Intent started = shadowOf(menu.activity).getNextStartedActivity();
        assertEquals(SubForumActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(21, started.getIntExtra("tapatalk_forum_id", 0));
        assertEquals("Roses", started.getStringExtra("subforum_name"));
    }

    @Test
    public void entriesWithoutAScreenHereOnlyCloseTheMenu() {
        join("normal");
        LeftMenuFragment menu = open();
        for (String entry : new String[]{"people", "My profile", "Prefs", "Log out"}) {
            // The drawer is reopened before each tap, so the closed check shows that this
            // particular entry closed it.
            menu.activity.drawer.openDrawer(GravityCompat.START);
            tap(menu, entry);
            assertFalse(menu.activity.drawer.isDrawerOpen(GravityCompat.START));
            // These entries must neither start an activity nor place a fragment in the container.
            assertNull(shadowOf(menu.activity).getNextStartedActivity());
            assertNull(menu.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        }
    }
}
