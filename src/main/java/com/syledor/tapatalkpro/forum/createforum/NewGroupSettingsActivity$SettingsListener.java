package com.syledor.tapatalkpro.forum.createforum;

import com.syledor.tapatalkpro.ui.ImageSourceChooser;

import util.PermissionUtils;

/**
 * What the group settings rows report: the logo and cover choosers (camera 1012 and 1011, gallery
 * 1022 and 1021; they ask for the storage permission first), the colour, description and the public
 * and hidden switches.
 */
public class NewGroupSettingsActivity$SettingsListener implements ColorPicker.ColorPickListener {

    public final NewGroupSettingsActivity activity;

    public NewGroupSettingsActivity$SettingsListener(NewGroupSettingsActivity activity) {
        this.activity = activity;
        activity.logoChooser = new ImageSourceChooser(activity, 1012, 1022);
        activity.coverChooser = new ImageSourceChooser(activity, 1011, 1021);
    }

    public void onLogoClick() {
        activity.logoSelected = true;
        choose(activity.logoChooser);
    }

    public void onCoverClick() {
        activity.logoSelected = false;
        choose(activity.coverChooser);
    }

    private void choose(ImageSourceChooser chooser) {
        if (PermissionUtils.hasPermissions(activity, null)) {
            chooser.show();
        } else {
            activity.requestPermissions(PermissionUtils.STORAGE, 2);
        }
    }

    public void onColorClick() {
        new ColorPicker(activity, this).showColorPicker(activity.groupInfo.color, true);
    }

    @Override
    public void onColorSelected(String hexColor, Integer color) {
        activity.groupInfo.color = hexColor;
        activity.settingsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onColorConfirmed(String hexColor, Integer color) {
        onColorSelected(hexColor, color);
    }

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
