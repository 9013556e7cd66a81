/*
 * Covers the avatar and user-name step of the join flow, OnboardingAvatarFragment inside
 * ObJoinActivity, against the test server. Each test signs in one account and adds a second named
 * bob, then opens the step with a Bundle whose flags pick the mode. Images come from a small PNG
 * in the cache directory and reach the fragment through the camera and preview activities or
 * straight through onActivityResult. Results are read from the fragment's views, the server's
 * accounts and requests, preferences and the activity's finishing state.
 */
package app.onboarding;

import static app.onboarding.WelcomeTest.join;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.ixvetec.build_750.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.tapatalk.base.config.TIDSignActionType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import codec.UrlEncoder;
import testing.ServerTest;
import util.PermissionUtils;

public class AvatarStepTest extends ServerTest {

    /**
     * The signed-in account's data returned by signIn.
     */
    private JSONObject account;
    /**
     * Set by each open call; tests that open the step twice keep only the latest activity here.
     */
    private ObJoinActivity activity;

    @Before
    public void signUp() throws Exception {
        account = signIn("anna@example.com");
        server.addAccount("bob@example.com", "secret1", "bob");
    }

    /**
     * Starts the join activity, opens the avatar step and returns the last screen in its list.
     */
    private OnboardingAvatarFragment open(Bundle arguments) {
        activity = join(null);
        activity.openAvatarStep(arguments);
        return (OnboardingAvatarFragment) activity.screens.get(activity.screens.size() - 1);
    }

    /**
     * The email carries a leading space and capitals; the avatar URL test expects it trimmed and
     * lower-cased.
     */
    private static Bundle signUpArguments() {
        Bundle arguments = new Bundle();
        arguments.putSerializable("action_type", TIDSignActionType.SIGN_UP);
        arguments.putString("email", " Anna@Example.com");
        arguments.putString("username", "anna");
        arguments.putString("password", "secret1");
        return arguments;
    }

    /**
     * Writes a 4 by 4 PNG into the activity's cache directory, so open must run first; each call
     * rewrites the same file.
     */
    private File picture() throws Exception {
        File file = new File(activity.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Confirm with save-profile gives mode 1 with the name prefilled and locked, sign-up with
     * save-profile gives 3, and plain sign-up gives 0.
     */
    @Test
    public void theModeFollowsTheArguments() {
        Bundle confirm = new Bundle();
        confirm.putBoolean("is_confirm_userinfo", true);
        confirm.putBoolean("intent_bool_is_save_profile", true);
        OnboardingAvatarFragment confirming = open(confirm);
        assertEquals(1, confirming.mode);
        assertEquals("anna", confirming.usernameInput.getText().toString());
        assertFalse(confirming.usernameInput.isEnabled());
        Bundle profile = signUpArguments();
        profile.putBoolean("intent_bool_is_save_profile", true);
        assertEquals(3, open(profile).mode);
        assertEquals(0, open(signUpArguments()).mode);
    }

    /**
     * The lookup URL asks for a 96-pixel image with d=404; the test waits until the server has
     * seen that path and expects the default drawable to remain.
     */
    @Test
    public void aSignUpWithoutAvatarAsksGravatarAndKeepsThePlaceholder() {
        OnboardingAvatarFragment avatar = open(signUpArguments());
        String url = "http://www.gravatar.com/avatar/" + UrlEncoder.encode("anna@example.com") + "?d=404&s=96";
        assertEquals(url, avatar.avatarImage.getTag());
        waitFor(() -> server.requests.contains("/avatar/" + UrlEncoder.encode("anna@example.com") + "?d=404&s=96"));
        assertEquals(R.drawable.default_avatar, shadowOf(avatar.avatarImage.getDrawable()).getCreatedFromResId());
    }

    /**
     * Bob differs from the seeded bob only in case and must still be refused, showing the tip and
     * disabling done; a free name enables done and makes the tip INVISIBLE.
     */
    @Test
    public void aTakenUserNameShowsTheTipAndTurnsDoneOff() {
        OnboardingAvatarFragment avatar = open(signUpArguments());
        avatar.usernameInput.setText("Bob");
        waitFor(() -> !avatar.usernameInput.getResult().isSuccess() && avatar.usernameErrorTip.getVisibility() == View.VISIBLE);
        assertFalse(avatar.doneButton.isEnabled());
        avatar.usernameInput.setText("annabelle");
        waitFor(avatar.doneButton::isEnabled);
        assertEquals(View.INVISIBLE, avatar.usernameErrorTip.getVisibility());
    }

    /**
     * Without storage permission the click shows no dialog; once granted, the callback with
     * request code 2 shows the two-choice picker, camera first.
     */
    @Test
    public void theAvatarAsksForStorageThenOffersCameraAndGallery() {
        OnboardingAvatarFragment avatar = open(signUpArguments());
        avatar.avatarImage.performClick();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(activity.getApplication()).grantPermissions(PermissionUtils.STORAGE);
        avatar.onRequestPermissionsResult(2, PermissionUtils.STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, choices.getCount());
        assertEquals("Take a photo", choices.getAdapter().getItem(0));
    }

    /**
     * The camera result needs a real file at cameraFilePath, so the PNG is copied there before it
     * arrives; the fragment then opens the preview for that path.
     */
    @Test
    public void aPickedOrPhotographedImageIsPreviewedThenShown() throws Exception {
        OnboardingAvatarFragment avatar = open(signUpArguments());
        shadowOf(activity.getApplication()).grantPermissions(PermissionUtils.STORAGE);
        avatar.cameraButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Files.copy(picture().toPath(), new File(avatar.cameraFilePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(avatar.cameraFilePath, ((Image) photo.getSerializableExtra("image")).getPath());
        assertNotNull(Robolectric.buildActivity(PreviewImageActivity.class, photo).setup().get().preview.getDrawable());

        // The gallery choice goes through PreviewImageActivity, which asks for content itself; its
        // result is passed back to the join activity by hand, and the avatar tag becomes the
        // chosen file's URI.
        avatar.avatarImage.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), gallery.getComponent().getClassName());
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, gallery).setup().get();
        Intent pick = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertNotNull(preview.preview.getDrawable());
        ((ViewGroup) preview.preview.getParent()).getChildAt(1).performClick();
        shadowOf(activity).receiveResult(gallery, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals("file://" + preview.image.getPath(), avatar.avatarImage.getTag());
        assertNotNull(avatar.avatarImage.getDrawable());
    }

    /**
     * Request code 1000 with an Image extra sets a new avatar. Done uploads it under the server's
     * files path, finishes with RESULT_OK and confirms the user info, which is also saved in
     * preferences. A second step with no new avatar finishes at once, without waiting.
     */
    @Test
    public void doneUploadsANewAvatarThenConfirmsTheUserInfo() throws Exception {
        OnboardingAvatarFragment avatar = open(signUpArguments());
        File file = picture();
        avatar.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("image", new Image(file.getPath(), "avatar.png", 1, "image/png")));
        avatar.doneButton.performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(server.accounts.get(1).getString("avatar").startsWith(server.url() + "/files/"));
        waitFor(() -> server.accounts.get(1).optBoolean("confirmed"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("tapatalk_has_confirmed_user_info", false));

        OnboardingAvatarFragment unchanged = open(signUpArguments());
        unchanged.doneButton.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * An expired token makes the upload fail: progress shows while it runs, then closes, the
     * reason appears in a toast and the activity stays open.
     */
    @Test
    public void aFailedUploadEndsTheProgressAndShowsTheReason() throws Exception {
        OnboardingAvatarFragment avatar = open(signUpArguments());
        File file = picture();
        avatar.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("image", new Image(file.getPath(), "avatar.png", 1, "image/png")));
        server.accounts.get(1).put("token", "expired");
        avatar.doneButton.performClick();
        assertTrue(activity.progress.isShowing());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Upload failed - Please sign in", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progress.isShowing());
        assertFalse(activity.isFinishing());
    }
}
