/*
 * Runs the group settings step of group creation: a three-row settings list, logo and cover image
 * uploads, and a throttled button that submits the group. SettingsListener writes the user's
 * choices into this activity's fields and into groupInfo, and uploads fill groupInfo's icon and
 * cover URLs. A tap on the button copies all of these into a CreateRequest, which runs on an IO
 * thread and reports to CreateGroupSubscriber on the main thread. While either upload runs, the
 * logoUploading and coverUploading flags keep the button disabled.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.cache.LocalCreateForumCache;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.tapatalk.base.analytics.TapatalkTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import common.EventBusUtils;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import common.BusEvent;
import common.LoadingDialog;
import common.PermissionDialog;
import util.MessageUtils;
import util.PermissionUtils;

public class NewGroupSettingsActivity extends activity.RegisterHost {
    /**
     * Set to this in onCreate and used wherever a Context is needed.
     */
    public NewGroupSettingsActivity context;
    public RecyclerView recyclerView;

    public ObNextBtnView nextButton;
    public TextView termsText;
    public String logoUrl;
    public String coverUrl;
    public com.syledor.tools.uploadservice.ImageUploader uploadService;
    /**
     * Tracked separately so that finishing one upload cannot re-enable the button while the other
     * is still running.
     */
    public boolean logoUploading = false;
    public boolean coverUploading = false;

    public final ArrayList settingsItems = new ArrayList<>();
    public CreateGroupAdapter settingsAdapter;

    public String groupName;
    public String groupId;
    public groupcreate.GroupCreator forumCreator;

    public CreateGroupAdapter.GroupItem groupInfo;
    public LoadingDialog progressDialog;
    public static final int DEFAULT_POSITION = 0;
    public String description;
    public boolean isPublic;
    public boolean isHidden;
    /**
     * Remembers which chooser the user tapped last, so onRequestPermissionsResult can reopen that
     * one after a permission prompt.
     */
    public boolean logoSelected = true;
    public com.syledor.tapatalkpro.ui.ImageSourceChooser logoChooser;
    public com.syledor.tapatalkpro.ui.ImageSourceChooser coverChooser;
    /**
     * While one of these flags is set at the moment an upload succeeds, the URL is kept only in
     * logoUrl or coverUrl and is not copied into groupInfo. onActivityResult clears logoPending
     * after a camera result and coverPending after a gallery result.
     */
    public volatile boolean coverPending = false;
    public volatile boolean logoPending = false;
    public View progressLayout;

    /**
     * Returns the user to the home tab of AccountEntryActivity, clearing activities above it, and
     * shows a toast. It then stores the group's name and id in the local create-forum cache.
     * Finally it finishes every activity registered in CreateFlowStack, this one included, and
     * posts the list-update and end-of-creation events.
     */
    public static void handleCreateFailure(NewGroupSettingsActivity activity) {
        Intent intent = new Intent(activity.context, AccountEntryActivity.class);
        tabs.TabPreferences.setSelectedTab(activity.context, "tab_home");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        Toast.makeText(activity.context, "create failed", Toast.LENGTH_SHORT).show();

        CreateForumHelper.CreateForum forum = new CreateForumHelper.CreateForum(activity.groupName, activity.groupId);
        Context appContext = activity.context;
        ArrayList<CreateForumHelper.CreateForum> createForums = CreateForumHelper.getCreateForums(appContext);
        // The first cached entry whose url equals the new entry's url gets the new name and
        // timestamp. With no match the new entry is appended, so a repeated call for the same
        // group does not add a second entry.
        boolean replace = false;
        for (CreateForumHelper.CreateForum createForum : createForums) {
            if (forum.url.equals(createForum.url)) {
                createForum.name = forum.name;
                createForum.createTimestamp = forum.createTimestamp;
                replace = true;
                break;
            }
        }
        if (!replace) {
            createForums.add(forum);
        }
        LocalCreateForumCache localCreateForumCache = new LocalCreateForumCache();
        localCreateForumCache.forumList = createForums;
        // The whole list, updated or extended, is written back to the create-forum cache path.
        storage.StorageUtils.saveCache(localCreateForumCache, storage.StorageUtils.getCreateForumCachePath(appContext));
        flow.CreateFlowStack.getInstance().finishAll();
        EventBusUtils.updateForumList();

        EventBusUtils.post(new BusEvent("com.syledor.tapatalkpro.activity|end_create_forum"));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results read the photo from the fixed temp image path rather than from data; the
        // request code alone decides between logo (1012) and cover.
        if (1011 == requestCode || 1012 == requestCode) {
            File tempFile = new File(storage.StorageUtils.getTempImagePath(context));
            Uri photoUri = null;
            try {
                photoUri = Uri.parse(media.MediaUtils.getFileUri(context, tempFile));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the file URI could not be built, no upload starts and a failure toast is shown
            // instead.
            if (photoUri != null) {
                uploadImage(photoUri, 1012 == requestCode);
            } else {
                MessageUtils.showToastText(context, getString(com.tapatalk.iap.R.string.NewPostAdapter_upload_fail));
            }
            logoPending = false;
        } else if (1021 == requestCode || 1022 == requestCode) {
            // Gallery results carry the chosen Image serialized under "image". Without it nothing
            // is uploaded and coverPending keeps its value.
            if (data == null || data.getSerializableExtra("image") == null) {
                return;
            }
            Image customImage = (Image) data.getSerializableExtra("image");
            Uri photoUri = Uri.fromFile(new File(customImage.getPath()));
            uploadImage(photoUri, 1022 == requestCode);
            coverPending = false;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // Because the activity receives this configuration change itself, the padding is
            // re-read from resources for the new configuration.
            int horizontalMargin = (int) getResources().getDimension(com.tapatalk.iap.R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixvetec.build_750.R.layout.choose_style_lay);
        // Registered so that the finishAll call in handleCreateFailure closes this screen too.
        flow.CreateFlowStack.getInstance().add(this);
        context = this;
        setToolbar((Toolbar) findViewById(com.ixvetec.build_750.R.id.toolbar));
        getSupportActionBar().setTitle(com.tapatalk.iap.R.string.group_setting);
        progressLayout = findViewById(com.ixvetec.build_750.R.id.ob_choose_progress_layout);
        recyclerView = (RecyclerView) findViewById(com.ixvetec.build_750.R.id.ob_choose_recyclerview);
        nextButton = (ObNextBtnView) findViewById(com.ixvetec.build_750.R.id.ob_choose_next_btn);
        termsText = (TextView) findViewById(com.ixvetec.build_750.R.id.terms_and_policy_tip_text);

        String termsUrl = "https://www.forumhub.example/terms_of_use";
        // The two anchors are passed as arguments to the formatted string. Html.fromHtml turns
        // them into link spans, and LinkMovementMethod makes them tappable.
        String termsAnchor = "<a href='" + termsUrl + "'>" + "Forumhub " + getString(com.tapatalk.iap.R.string.groups) + " " + getString(com.tapatalk.iap.R.string.terms_of_use) + "</a>";
        String privacyUrl = "https://www.forumhub.example/privacy_policy?from=app";
        String privacyAnchor = "<a href='" + privacyUrl + "'>" + getString(com.tapatalk.iap.R.string.privacy_policy) + "</a>";

        String html = getString(com.tapatalk.iap.R.string.create_group_terms_and_policy_tip_tip, termsAnchor, privacyAnchor);
        termsText.setText(Html.fromHtml(html));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        progressLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        uploadService = new com.syledor.tools.uploadservice.ImageUploader(context, new com.syledor.tools.uploadservice.ImageUploader.Config());

        groupName = getIntent().getStringExtra("create_group_name");
        groupId = getIntent().getStringExtra("create_group_id");
        groupInfo = new CreateGroupAdapter.GroupItem(groupName);
        // Row order matters: groupInfo sits at index 0, which is DEFAULT_POSITION, the row that
        // uploadImage refreshes.
        settingsItems.add(groupInfo);
        settingsItems.add("color");
        settingsItems.add("settings");
        // Constructing the listener also creates logoChooser and coverChooser on this activity,
        // which the permission result handler relies on.
        SettingsListener listener = new SettingsListener(this);
        // 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, 1, false);
        settingsAdapter = new CreateGroupAdapter(context, settingsItems, listener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(settingsAdapter);

        forumCreator = new groupcreate.GroupCreator(this);
        progressDialog = new LoadingDialog(context, com.tapatalk.iap.R.string.creating_forum);

        if (nextButton == null) {
            throw new NullPointerException("view == null");
        }
        // throttleFirst passes the first tap and drops further taps for 2 seconds: taps at 0 s, 1
        // s and 2.5 s give submissions at 0 s and 2.5 s. bindToLifecycle ties the subscription to
        // this activity's lifecycle.
        Observable.create(new clicks.ClickOnSubscribe(nextButton)).throttleFirst(2, TimeUnit.SECONDS)
                .compose(bindToLifecycle()).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                        TapatalkTracker.getInstance().trackEvent("Create Group Step2 Click", "Type", "Done");
                        progressDialog.show();
                        // The request captures the description, the public and hidden flags and
                        // groupInfo's URLs as they are at the moment of the tap; later changes do
                        // not reach it.
                        groupcreate.GroupCreator.CreateRequest newGroup = new groupcreate.GroupCreator.CreateRequest(groupName, groupId, isPublic, isHidden);
                        newGroup.description = description;
                        newGroup.iconUrl = groupInfo.iconUrl;
                        newGroup.coverUrl = groupInfo.coverUrl;
                        // Creation runs on an IO thread with its emissions buffered, and
                        // CreateGroupSubscriber receives the results on the main thread.
                        Observable.create(new groupcreate.CreateGroupOnSubscribe(forumCreator, newGroup), Emitter.BackpressureMode.BUFFER).
                                subscribeOn(Schedulers.io()).
                                observeOn(AndroidSchedulers.mainThread()).
                                compose(bindToLifecycle()).
                                subscribe(new CreateGroupSubscriber(NewGroupSettingsActivity.this));
                    }
                });
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            TapatalkTracker.getInstance().trackEvent("Create Group Step2 Click", "Type", "Back");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {

            // If the first requested permission is denied, an explanation dialog is shown; the
            // check below still decides whether a chooser opens.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                PermissionDialog permissionTip = new PermissionDialog(this, 2);
                permissionTip.show();
            }

            if (PermissionUtils.hasPermissions(context, null)) {

                // Reopens whichever chooser the user tapped before the permission prompt, as
                // recorded by logoSelected.
                if (logoSelected) {
                    logoChooser.show();
                } else {
                    coverChooser.show();
                }
            }
        }
    }

    /**
     * isLogo picks which flag, URL field and groupInfo field the upload affects. For example, if a
     * logo upload and a cover upload are both running and the logo finishes first, coverUploading
     * is still true, so the button stays disabled until the cover ends too.
     */
    public final void uploadImage(Uri imageUri, final boolean isLogo) {
        if (isLogo) {
            logoUploading = true;
        } else {
            coverUploading = true;
        }
        // Refreshes the group info row as the upload starts.
        settingsAdapter.notifyItemChanged(DEFAULT_POSITION);
        if (logoUploading || coverUploading) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
        HashMap<String, String> params = com.syledor.tools.uploadservice.UploadParams.getDefaultParams(NewGroupSettingsActivity.this);
        params.put("type", "cover");
        HashMap<String, String> headerMap = new HashMap<>();
        String filePath = media.UriUtils.getPath(context, imageUri);
        com.syledor.tools.uploadservice.UploadRequest uploadRequest = new com.syledor.tools.uploadservice.UploadRequest("https://apis.forumhub.example/api/file/upload",
                headerMap,
                params,
                "file",
                filePath,
                false,
                "share_url");
        uploadService.upload(uploadRequest, imageUri).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.bindToLifecycle()).subscribe(new Subscriber<com.syledor.tools.uploadservice.ImageUploader.UploadResult>() {
            @Override
            public void onCompleted() {
                // Only this upload's flag is reset; the button state is then recomputed from both
                // flags.
                if (isLogo) {
                    logoUploading = false;
                } else {
                    coverUploading = false;
                }
                if (logoUploading || coverUploading) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }

            // An error ends the upload as onCompleted does, and says why.
            @Override
            public void onError(Throwable e) {
                onCompleted();
                MessageUtils.showErrorToast(context, e.getMessage());
            }

            @Override
            public void onNext(com.syledor.tools.uploadservice.ImageUploader.UploadResult fileUploadResult) {
                // Progress results that are not finished are ignored; only a finished result
                // changes the stored URLs.
                if (fileUploadResult.finished) {
                    if (fileUploadResult.success) {

                        if (isLogo) {
                            logoUrl = fileUploadResult.url;
                            // The URL reaches groupInfo, and so the next submission, only when no
                            // new logo is pending.
                            if (!logoPending) {
                                groupInfo.iconUrl = String.valueOf(logoUrl);
                            }
                        } else {
                            coverUrl = fileUploadResult.url;
                            if (!coverPending) {
                                groupInfo.coverUrl = String.valueOf(coverUrl);
                            }
                        }
                        settingsAdapter.notifyDataSetChanged();
                    } else {
                        // A finished but failed upload sets that image's URL to an empty string,
                        // so the next submission sends an empty URL for it, and the server's
                        // message is shown.
                        if (isLogo) {
                            groupInfo.iconUrl = "";
                        } else {
                            groupInfo.coverUrl = "";
                        }
                        settingsAdapter.notifyDataSetChanged();
                        MessageUtils.showErrorToast(context, fileUploadResult.message);
                    }
                }
            }
        });
    }

    /**
     * What the group settings rows report: the logo and cover choosers (camera 1012 and 1011, gallery
     * 1022 and 1021; they ask for the storage permission first), the colour, description and the public
     * and hidden switches.
     */
    public static class SettingsListener implements ColorPicker.ColorPickListener {

        public final NewGroupSettingsActivity activity;

        /**
         * Building the listener is what creates both choosers, so they exist only after onCreate
         * has constructed it.
         */
        public SettingsListener(NewGroupSettingsActivity activity) {
            this.activity = activity;
            activity.logoChooser = new com.syledor.tapatalkpro.ui.ImageSourceChooser(activity, 1012, 1022);
            activity.coverChooser = new com.syledor.tapatalkpro.ui.ImageSourceChooser(activity, 1011, 1021);
        }

        public void onLogoClick() {
            // logoSelected is set before choosing so that, if a permission request interrupts, the
            // result handler reopens this chooser.
            activity.logoSelected = true;
            choose(activity.logoChooser);
        }

        public void onCoverClick() {
            activity.logoSelected = false;
            choose(activity.coverChooser);
        }

        private void choose(com.syledor.tapatalkpro.ui.ImageSourceChooser chooser) {
            if (PermissionUtils.hasPermissions(activity, null)) {
                chooser.show();
            } else {
                // Request code 2 is the code onRequestPermissionsResult checks for.
                activity.requestPermissions(PermissionUtils.STORAGE, 2);
            }
        }

        public void onColorClick() {
            // A new picker is built each time, preselecting the current colour and showing a
            // Cancel button.
            new ColorPicker(activity, this).showColorPicker(activity.groupInfo.color, true);
        }

        @Override
        public void onColorSelected(String hexColor, Integer color) {
            activity.groupInfo.color = hexColor;
            activity.settingsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onColorConfirmed(String hexColor, Integer color) {
            // Confirming and selecting have the same effect here: the colour is stored in
            // groupInfo and the rows rebind.
            onColorSelected(hexColor, color);
        }

        /**
         * These values are only stored here; they are read when the submit button is tapped.
         */
        public void onDescriptionChanged(String description) {
            activity.description = description;
        }

        public void onPublicChanged(boolean isPublic) {
            activity.isPublic = isPublic;
        }

        public void onHiddenChanged(boolean isHidden) {
            activity.isHidden = isHidden;
        }
    }
}
