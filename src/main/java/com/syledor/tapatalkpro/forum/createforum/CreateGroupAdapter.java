/*
 * Drives the group settings list with three row kinds chosen per item: a GroupItem row, the
 * "color" string row, and a settings row for any other item. Click and edit listeners are attached
 * once, when a row is created, and forward to the activity's SettingsListener. Binding reads only
 * the activity's groupInfo and its logoUploading and coverUploading flags, not the items, so a row
 * changes only when those fields change and the row is bound again. The settings row sets nothing
 * on bind, so its inputs keep what the user typed.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvetec.build_750.R;

import java.util.ArrayList;

import imageloader.AvatarLoader;

/**
 * The group settings rows: the group (name, logo and cover, each with its upload state), the
 * colour row ("color") and the settings row ("settings": description, public, hidden).
 */
public class CreateGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class GroupItem {
        public final String name;
        /**
         * The URLs stay empty until set; color must stay a string Color.parseColor accepts,
         * because binding parses it for both the cover and the colour row.
         */
        public String iconUrl = "";
        public String coverUrl = "";
        public String color = "#f8f8f8";

        public GroupItem(String name) {
            this.name = name;
        }
    }

    public final NewGroupSettingsActivity activity;
    /**
     * A raw list of mixed item kinds; getItemViewType picks each row's layout from the element's
     * type and value.
     */
    public final ArrayList items;
    public final NewGroupSettingsActivity.SettingsListener listener;

    public CreateGroupAdapter(NewGroupSettingsActivity activity, ArrayList items, NewGroupSettingsActivity.SettingsListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Example: items [GroupItem, "color", "settings"] give types 0, 1 and 2; any item that is
        // neither a GroupItem nor "color" becomes a settings row.
        return item instanceof GroupItem ? 0 : "color".equals(item) ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.create_group_item : viewType == 1 ? R.layout.create_color_item : R.layout.create_settings_item;
        View view = LayoutInflater.from(activity).inflate(layout, parent, false);
        // Listeners are set here rather than in onBindViewHolder, so a recycled view keeps its
        // single set of listeners instead of gaining more on every bind.
        if (viewType == 0) {
            view.findViewById(R.id.create_group_logo).setOnClickListener(v -> listener.onLogoClick());
            view.findViewById(R.id.create_group_cover).setOnClickListener(v -> listener.onCoverClick());
        } else if (viewType == 1) {
            view.setOnClickListener(v -> listener.onColorClick());
        } else {
            ((EditText) view.findViewById(R.id.create_group_description)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit reports the whole current text, so the listener only needs to keep
                    // the latest description.
                    listener.onDescriptionChanged(s.toString());
                }
            });
            ((Switch) view.findViewById(R.id.create_group_public)).setOnCheckedChangeListener((v, checked) -> listener.onPublicChanged(checked));
            ((Switch) view.findViewById(R.id.create_group_hidden)).setOnCheckedChangeListener((v, checked) -> listener.onHiddenChanged(checked));
        }
        // An anonymous holder is enough because views are looked up by id on each bind.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Both bound row kinds read the activity's current group, not the element at this
        // position.
        GroupItem group = activity.groupInfo;
        if (holder.getItemViewType() == 0) {
            ((TextView) view.findViewById(R.id.create_group_name)).setText(group.name);
            AvatarLoader.loadImage(group.iconUrl, view.findViewById(R.id.create_group_logo), R.drawable.tapatalk_icon_gray);
            ImageView cover = view.findViewById(R.id.create_group_cover);
            // The colour is painted behind the cover image, so it shows where no cover is loaded
            // or where the image is transparent.
            cover.setBackgroundColor(Color.parseColor(group.color));
            AvatarLoader.loadImage(group.coverUrl, cover, android.R.color.transparent);
            // Each spinner follows its upload flag every time the row is bound.
            view.findViewById(R.id.create_group_logo_progress).setVisibility(activity.logoUploading ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.create_group_cover_progress).setVisibility(activity.coverUploading ? View.VISIBLE : View.GONE);
        } else if (holder.getItemViewType() == 1) {
            // The colour row shows the same colour as the cover background; Color.parseColor
            // throws IllegalArgumentException for a string it cannot parse.
            view.findViewById(R.id.create_group_color).setBackgroundColor(Color.parseColor(group.color));
        }
    }
}
