/*
 * Turns a list of user maps into rows, each with a name and an optional avatar. The constructor
 * casts the given activity to ActionBarHost, so any other activity fails there with
 * ClassCastException. The activity then serves as the context for inflating and theming. The list
 * is held by reference, so a caller that changes it calls refresh to redraw; onItemChanged does
 * nothing.
 */
package app.likes;

import a9.AvatarLoader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.view.TKAvatarImageView;
import com.ixvetec.build_750.R;

import java.util.ArrayList;
import java.util.HashMap;

import lc.ActivityUtils;

import tf.ColorResolver;
import tf.ForumRegisterRequest;
import tf.ThemeUtils;

import uc.DataRefreshListener;
import x8.ActionBarHost;

public final class LikeThankAdapter extends BaseAdapter implements DataRefreshListener {
    /**
     * Each entry is read by its "username" and "userid" keys; the whole map is handed to the name
     * wrapper.
     */
    public final ArrayList<HashMap> userList;
    public final ActionBarHost callback;
    /**
     * Combined with each user id to build the avatar URL.
     */
    public final ForumStatus forumStatus;

    public LikeThankAdapter(Activity callback, ForumStatus forumStatus, ArrayList<HashMap> userList) {
        this.callback = (ActionBarHost) callback;
        this.forumStatus = forumStatus;
        this.userList = userList;
    }

    @Override
    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final void onItemChanged(Object tag) {

    }

    @Override
    public final int getCount() {
        return userList.size();
    }

    @Override
    public final Object getItem(int i) {
        return userList.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view is reused only if its tag is this adapter's ViewHolder. Anything else is
        // replaced by a fresh inflation.
        if (null != convertView
            && null != convertView.getTag()
            && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            /* Initialize the view */
            holder = new ViewHolder();

            LayoutInflater layoutInflater = LayoutInflater.from(callback);
            // Inflating with a null parent drops the root's layout_ attributes, so the list gives
            // the row default parameters.
            convertView = layoutInflater.inflate(R.layout.likeandthank_layout, null);
            holder.avatarView = (TKAvatarImageView) convertView.findViewById(R.id.user_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
            ImageView divice = (ImageView)convertView.findViewById(R.id.divice);
            // The divider and the name color are themed once at inflation, and recycled rows keep
            // them.
            divice.setBackgroundResource(ActivityUtils.getThemeResource(callback,R.drawable.forum_item_diver,R.drawable.forum_item_diver_dark));

            ColorResolver.applyTextColor(callback, holder.nameView);

            convertView.setTag(holder);
        }
        HashMap userProfile = userList.get(i);
        // A missing or empty username leaves the name blank.
        if (userList.get(i).get("username") != null && !userList.get(i).get("username").equals("")){
            ForumRegisterRequest user = new ForumRegisterRequest(userProfile);
            holder.nameView.setText(user.getString("username"));
        } else {
            // Clearing matters because a recycled row would otherwise still show the previous
            // user's name.
            holder.nameView.setText("");
        }
        // If "userid" is present it must be a String, or the cast below throws.
        if (ThemeUtils.shouldShowAvatar(callback) && userList.get(i).get("userid") != null) {
            holder.avatarView.setVisibility(View.VISIBLE);
            String uid = (String) userList.get(i).get("userid");
            // The fallback image follows the theme: light themes get default_avatar, others the
            // dark variant.
            int defaultIcon = ThemeUtils.isLightTheme(callback) ? com.tapatalk.iap.R.drawable.default_avatar :
                com.tapatalk.iap.R.drawable.default_avatar_dark;
            AvatarLoader.display(AvatarLoader.getUrl(forumStatus,uid), holder.avatarView, defaultIcon);
        } else {
            // Hiding here likewise stops a recycled row from showing another user's avatar. Rows
            // without an id, or with avatars turned off by ThemeUtils, show none.
            holder.avatarView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's views in the tag so getView skips findViewById on reuse.
     */
    public final class ViewHolder {
        public TKAvatarImageView avatarView;
        public TextView         nameView;
    }
}
