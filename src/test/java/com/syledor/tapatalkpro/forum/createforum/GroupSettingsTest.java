/*
 * Exercises NewGroupSettingsActivity, where a new group gets its logo, cover, colour, visibility
 * and description, against the StubServer from ServerTest. Each test starts signed in, with the
 * activity built for the group name Rose Club and the id roseclub. The row helper forces a layout
 * pass so the RecyclerView's view holders exist. Uploads and group creation finish in the
 * background, so the tests use waitFor on the fields, toasts and intents the activity updates.
 */
package com.syledor.tapatalkpro.forum.createforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvetec.build_750.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import storage.StorageUtils;
import tabs.TabPreferences;
import testing.ServerTest;
import util.PermissionUtils;

public class GroupSettingsTest extends ServerTest {

    private NewGroupSettingsActivity activity;

    @Before
    public void open() throws Exception {
        signIn("anna@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGroupSettingsActivity.class)
                .putExtra("create_group_name", "Rose Club").putExtra("create_group_id", "roseclub");
        activity = Robolectric.buildActivity(NewGroupSettingsActivity.class, intent).setup().get();
    }

    private View row(int position) {
        // Without a measure and layout pass at a fixed 480 by 2000 size, the RecyclerView binds no
        // holders and findViewHolderForAdapterPosition returns null.
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 480, 2000);
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks an item in the list of the most recent AlertDialog; the test checks that choice 0
     * starts the image-capture intent.
     */
    private void choose(int choice) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
    }

    /**
     * Depth-first search that returns the first RecyclerView under view, or null, and is used to
     * reach the swatch grid inside the picker dialog.
     */
    private static RecyclerView swatches(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = swatches(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void next() {
        // Next is clicked twice on purpose; the create test then checks that only one create
        // request reaches the server.
        activity.nextButton.performClick();
        activity.nextButton.performClick();
        // The wait ends when the activity is finishing or has started another activity, whichever
        // happens first.
        waitFor(() -> activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void theListShowsTheGroupTheColourAndTheSettings() {
        assertEquals(3, activity.settingsAdapter.getItemCount());
        assertEquals("Rose Club", ((android.widget.TextView) row(0).findViewById(R.id.create_group_name)).getText().toString());
        assertTrue(row(1).findViewById(R.id.create_group_color) != null);
        assertTrue(row(2).findViewById(R.id.create_group_public) != null);
    }

    @Test
    public void aChosenLogoOrCoverUploadsWithNextOffUntilItEnds() throws Exception {
        row(0).findViewById(R.id.create_group_logo).performClick();
        // Tapping the logo requests the first STORAGE permission; the test grants it and delivers
        // the result with request code 2 by hand.
        assertEquals(PermissionUtils.STORAGE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(PermissionUtils.STORAGE);
        activity.onRequestPermissionsResult(2, PermissionUtils.STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        choose(1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        File picture = new File(activity.getCacheDir(), "logo.png");
        // A two-byte file gives the upload some content to send.
        Files.write(picture.toPath(), new byte[]{1, 2});
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("image", new Image(picture.getPath(), "logo.png", 1, "image/png")));
        // Next is turned off as soon as the picked image arrives and back on when the upload ends,
        // after which iconUrl points under the server's /files/ path.
        assertFalse(activity.nextButton.isEnabled());
        waitFor(activity.nextButton::isEnabled);
        assertTrue(activity.groupInfo.iconUrl.startsWith(server.url() + "/files/"));

        row(0).findViewById(R.id.create_group_cover).performClick();
        choose(0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data, so the test writes the bytes to the temp image path
        // before delivering that result.
        Files.write(new File(StorageUtils.getTempImagePath(activity)).toPath(), new byte[]{3, 4});
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> activity.groupInfo.coverUrl.startsWith(server.url()));
        assertTrue(activity.nextButton.isEnabled());

        // Setting the token of server account 1 to expired makes the following uploads fail with a
        // Please sign in toast.
        server.accounts.get(1).put("token", "expired");
        // Results are delivered straight through onActivityResult. After the failure with code
        // 1022, iconUrl is empty; after code 1021, coverUrl is emptied and the cover view falls
        // back to the transparent colour.
        activity.onActivityResult(1022, Activity.RESULT_OK, new Intent().putExtra("image", new Image(picture.getPath(), "logo.png", 1, "image/png")));
        waitFor(() -> "Please sign in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", activity.groupInfo.iconUrl);
        activity.onActivityResult(1021, Activity.RESULT_OK, new Intent().putExtra("image", new Image(picture.getPath(), "logo.png", 1, "image/png")));
        waitFor(() -> activity.groupInfo.coverUrl.isEmpty());
        assertEquals(android.R.color.transparent, shadowOf(((ImageView) row(0).findViewById(R.id.create_group_cover)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theColourRowOpensThePickerWhoseTapsAndButtonsAct() {
        row(1).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerAdapter colors = (ColorPickerAdapter) swatches(picker.getWindow().getDecorView()).getAdapter();
        // The picker offers 48 swatches, with the first one selected.
        assertEquals(48, colors.getItemCount());
        assertEquals(0, colors.selectedPosition);
        RecyclerView grid = swatches(picker.getWindow().getDecorView());
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        // Tapping position 5 selects it and writes the colour at once: create_color6 as lowercase
        // #rrggbb with the alpha masked off, so 0xff336699 would become #336699.
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(5, colors.selectedPosition);
        String chosen = activity.groupInfo.color;
        assertEquals(String.format("#%06x", activity.getColor(R.color.create_color6) & 0xffffff), chosen);
        // The positive button keeps the choice; reopening must show position 5 still selected.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        row(1).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, ((ColorPickerAdapter) swatches(again.getWindow().getDecorView()).getAdapter()).selectedPosition);
        // The negative button dismisses the dialog and leaves the colour already stored untouched.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        assertEquals(chosen, activity.groupInfo.color);
    }

    @Test
    public void nextCreatesTheGroupOnceAndLeadsToIt() throws Exception {
        ((EditText) row(2).findViewById(R.id.create_group_description)).setText("All about roses");
        // Clicking create_group_public is expected to set is_public to true in the create request.
        row(2).findViewById(R.id.create_group_public).performClick();
        next();
        // Only one create request must reach the server despite the double click in next.
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/api/group/create")).count());
        // The server stores the new group as forum 1000, and the same id is passed to
        // SlidingMenuActivity.
        JSONObject group = server.forums.get(1000);
        assertEquals("Rose Club", group.getString("name"));
        assertEquals("roseclub", group.getString("group_id"));
        assertEquals("All about roses", group.getString("description"));
        assertTrue(group.getBoolean("is_public"));
        assertFalse(group.getBoolean("hidden"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1000, started.getIntExtra("tapatalk_forum_id", 0));
        assertTrue(activity.isFinishing());
        // The progress dialog must be dismissed once creation ends.
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void aFailureReturnsHomeCachesTheGroupAndClosesTheFlow() throws Exception {
        // An existing forum that already uses group_id roseclub makes the create call fail.
        server.addForum(new JSONObject().put("id", 7).put("group_id", "roseclub"));
        next();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountEntryActivity.class.getName(), home.getComponent().getClassName());
        // On failure the home tab is selected, AccountEntryActivity is started, and the error text
        // is shown as a toast.
        assertEquals("tab_home", TabPreferences.getSelectedTab(activity));
        assertEquals("create failed", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // After this extra direct call the cache holds exactly one group, whose url is built from
        // the id roseclub.
        NewGroupSettingsActivity.handleCreateFailure(activity);
        assertEquals(1, CreateForumHelper.getCreateForums(activity).size());
        assertEquals("https://www.forumhub.example/groups/roseclub", CreateForumHelper.getCreateForums(activity).get(0).url);
    }
}
