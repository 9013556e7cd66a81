/*
 * Binds a list of ListEntry items in which type 0 rows show a section title and type 1 rows show a
 * user. A user row shows the avatar, name, award counts and forum name, all read from the UserBean
 * in the entry's data. listType and showTapaInfo choose which avatar, name and forum label a user
 * row gets. Taps on a row, its avatar or its follow button go to the PersonActionListener in
 * listener, and are dropped while it is null. addUsers appends users as person entries and
 * refreshes the whole list.
 */
package app.people;

import a9.AvatarLoader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import util.CollectionUtils;

import ba.ListEntry;

import com.syledor.tapatalkpro.directory.follow.FollowListType;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.UserBean;
import com.tapatalk.base.view.FollowButton;
import com.tapatalk.iap.R;
import com.tapatalk.postlib.view.TtfTypeTextView;

import ja.UserListAdapter;

import java.util.List;

import kotlin.reflect.q_2;

import lc.ActivityUtils;

import tf.StringUtils;

import x8.ActionBarHost;

public final class PeopleOnlineAdapter extends UserListAdapter {

    /**
     * Receives row, avatar and follow taps; it may stay null, and then every tap is ignored.
     */
    public PersonActionListener listener;

    public interface PersonActionListener {
        void onFollowClick(UserBean info, boolean isFollow);

        void onUserClick(UserBean info);

        void onAvatarClick(UserBean info, View anchor, int position);
    }

    /**
     * When true, whether the forum name is hidden depends on the user's fid and fuid instead of
     * the entry's subType and an empty forum name.
     */
    public boolean showTapaInfo = false;
    /**
     * In the forum profile follower and following lists, rows load the forum avatar instead of the
     * one from getTapaAvatarUrl, and never use getTapaUsername.
     */
    public FollowListType listType;

    public PeopleOnlineAdapter(ActionBarHost activity, ForumStatus forumStatus) {
        super(activity, forumStatus);
    }

    public PeopleOnlineAdapter(ActionBarHost activity) {
        super(activity, null);
    }

    @Override
    public final int getItemViewType(int position) {
        // The row type stored in a ListEntry is used as is: 0 for titles and 1 for people, as
        // onCreateViewHolder maps them. Any other item falls back to the base adapter's type.
        if (getItem(position) instanceof ListEntry) {
            return ((ListEntry) getItem(position)).type;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A person row assumes the item at position is a ListEntry holding a UserBean; other data
        // here would fail the casts.
        if (holder instanceof PersonViewHolder) {
            PersonViewHolder personViewHolder = (PersonViewHolder) holder;
            ListEntry entry = (ListEntry) getData().get(position);
            UserBean userBean = (UserBean) entry.data;

            // Picks the light or dark default avatar to match the theme. The same id is the
            // fallback image passed to every avatar loader below.
            int resId = ActivityUtils.getThemedResource(context, R.drawable.default_avatar, R.drawable.default_avatar_dark);
            // With both ids zero the user is treated as a guest: the guest label replaces an empty
            // name, and the forum avatar loads only when a URL exists, else the default shows.
            if (userBean.getFuid() == 0 && userBean.getAuid() == 0) {
                if (StringUtils.isEmpty(userBean.getForumUserDisplayNameOrUserName())){
                    personViewHolder.username.setText(context.getString(R.string.fav_guest_label));
                } else {
                    personViewHolder.username.setText(userBean.getForumUserDisplayNameOrUserName());
                }
                if (StringUtils.notEmpty(userBean.getForumAvatarUrl())) {
                    AvatarLoader.loadForumAvatar(userBean.getFid(), String.valueOf(userBean.getFuid()),
                            userBean.getForumAvatarUrl(), personViewHolder.avatar, resId);
                } else {
                    personViewHolder.avatar.setImageResource(resId);
                }

            } else {
                // Rows with a non-zero fuid or auid get a real avatar. A forum profile list loads
                // it from the forum; any other list loads it from getTapaAvatarUrl.
                boolean isForumUser = listType == FollowListType.FORUM_PROFILE_FOLLOWERS
                        || listType == FollowListType.FORUM_PROFILE_FOLLOWING;
                if (isForumUser) {
                    AvatarLoader.loadForumAvatar(userBean.getFid(), String.valueOf(userBean.getFuid()),
                            userBean.getForumAvatarUrl(), personViewHolder.avatar, resId);
                } else {
                    AvatarLoader.loadTapaAvatar(userBean.getTapaAvatarUrl(), personViewHolder.avatar, resId);
                }

                // getTapaUsername is used only outside forum lists, for a user with fid 0 who is a
                // Tapa user, and only if it is non-empty. Otherwise the forum display name is
                // used, then the guest label. So a forum follower row never shows the Tapa
                // username, even for a Tapa user.
                boolean isProfile = !isForumUser && userBean.getFid() == 0 && userBean.isTapaUser();
                if (isProfile &&  !StringUtils.isEmpty(userBean.getTapaUsername())) {
                    personViewHolder.username.setText(userBean.getTapaUsername());
                } else if (!StringUtils.isEmpty(userBean.getForumUserDisplayNameOrUserName())){
                    personViewHolder.username.setText(userBean.getForumUserDisplayNameOrUserName());
                } else {
                    personViewHolder.username.setText(context.getString(R.string.fav_guest_label));
                }
            }

            // Each of the four awards shows its icon and number only when its count is above zero,
            // and hides both otherwise. Both states are set every time because holders are
            // recycled, and a view left VISIBLE by an earlier user would show a stale count.
            if (userBean.getSilverAwardGiftCount() > 0) {
                personViewHolder.silverIcon.setVisibility(View.VISIBLE);
                personViewHolder.silverCount.setVisibility(View.VISIBLE);
                personViewHolder.silverCount.setText(String.valueOf(userBean.getSilverAwardGiftCount()));
            } else {
                personViewHolder.silverIcon.setVisibility(View.GONE);
                personViewHolder.silverCount.setVisibility(View.GONE);
            }

            if (userBean.getGoldenAwardGiftCount() > 0) {
                personViewHolder.goldenIcon.setVisibility(View.VISIBLE);
                personViewHolder.goldenCount.setVisibility(View.VISIBLE);
                personViewHolder.goldenCount.setText(String.valueOf(userBean.getGoldenAwardGiftCount()));
            } else {
                personViewHolder.goldenIcon.setVisibility(View.GONE);
                personViewHolder.goldenCount.setVisibility(View.GONE);
            }

            if (userBean.getDiamondAwardGiftCount() > 0) {
                personViewHolder.diamondIcon.setVisibility(View.VISIBLE);
                personViewHolder.diamondCount.setVisibility(View.VISIBLE);
                personViewHolder.diamondCount.setText(String.valueOf(userBean.getDiamondAwardGiftCount()));
            } else {
                personViewHolder.diamondIcon.setVisibility(View.GONE);
                personViewHolder.diamondCount.setVisibility(View.GONE);
            }

            if (userBean.getGotAirdropGoldPointCount() > 0) {
                personViewHolder.goldPointIcon.setVisibility(View.VISIBLE);
                personViewHolder.goldPointCount.setVisibility(View.VISIBLE);
                personViewHolder.goldPointCount.setText(String.valueOf(userBean.getGotAirdropGoldPointCount()));
            } else {
                personViewHolder.goldPointIcon.setVisibility(View.GONE);
                personViewHolder.goldPointCount.setVisibility(View.GONE);
            }
            q_2.b0(userBean, personViewHolder.tapaUserImage, personViewHolder.vipLhIcon, personViewHolder.vipImage, personViewHolder.vipPlusIcon);
            // The follow button is hidden for every person row bound here.
            personViewHolder.followButton.setVisibility(View.GONE);
            // A true value hides the forum name. Entries added by addUsers have subType 1, so
            // their forum name stays hidden unless showTapaInfo is set. With showTapaInfo, a user
            // with fid 5 and fuid 0 hides it, while fid 5 and fuid 12 shows it.
            boolean noFid = entry.subType == 1 || StringUtils.isEmpty(userBean.getForumName());
            boolean visible = noFid;
            if (showTapaInfo) {
                visible = userBean.getFid() <= 0 || userBean.getFuid() <= 0;
            }
            if (visible) {
                personViewHolder.forumName.setVisibility(View.GONE);
            } else {
                personViewHolder.forumName.setVisibility(View.VISIBLE);
                personViewHolder.forumName.setText(userBean.getForumName());
            }
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // Only the title at the top of the list draws its divider.
            if (position == 0) {
                titleViewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                titleViewHolder.divider.setVisibility(View.GONE);
            }
            ListEntry entry = (ListEntry) getData().get(position);
            // The title text is whatever the entry's data returns from toString.
            titleViewHolder.titleName.setText(entry.data.toString());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only view types 0 and 1 are created here; other types come from the base adapter, and
        // onBindViewHolder above does not bind them.
        if (i == 0) {
            return new TitleViewHolder(inflater.inflate(com.ixvetec.build_750.R.layout.people_online_title, viewGroup, false));
        } else if (1 == i) {
            return new PersonViewHolder(inflater.inflate(com.ixvetec.build_750.R.layout.layout_person_item, viewGroup, false));
        }
        return super.onCreateViewHolder(viewGroup, i);
    }

    /**
     * Looks up the row's views once so that binding only sets values. The three click listeners
     * are attached here, not on every bind, and find the current item through getAdapterPosition
     * at tap time.
     */
    public final class PersonViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final ImageView avatar;
        public final FollowButton followButton;
        public final TextView username;
        public final ImageView vipImage;
        public final TextView forumName;
        public final ImageView tapaUserImage;
        public final View vipLhIcon;
        public final View vipPlusIcon;
        public final TextView diamondCount;
        public final TextView goldenCount;
        public final TextView silverCount;
        public final View diamondIcon;
        public final View goldenIcon;
        public final View silverIcon;
        public final TextView goldPointCount;
        public final View goldPointIcon;

        public PersonViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.avatar = itemView.findViewById(com.ixvetec.build_750.R.id.person_item_avatar);
            this.followButton = itemView.findViewById(com.ixvetec.build_750.R.id.person_item_follow);
            this.username = itemView.findViewById(com.ixvetec.build_750.R.id.person_item_username);
            this.vipImage = itemView.findViewById(com.ixvetec.build_750.R.id.person_item_vip_img);
            this.forumName = itemView.findViewById(com.ixvetec.build_750.R.id.person_item_forum_name);
            this.tapaUserImage = itemView.findViewById(com.ixvetec.build_750.R.id.person_item_tapauser_img);
            this.vipLhIcon = itemView.findViewById(com.tapatalk.postlib.R.id.vip_lh);
            this.vipPlusIcon = itemView.findViewById(com.tapatalk.postlib.R.id.vip_plus);
            this.diamondIcon = itemView.findViewById(com.ixvetec.build_750.R.id.diamond_award_icon);
            this.diamondCount = itemView.findViewById(com.ixvetec.build_750.R.id.diamond_award_count);
            this.goldenIcon = itemView.findViewById(com.ixvetec.build_750.R.id.golden_award_icon);
            this.goldenCount = itemView.findViewById(com.ixvetec.build_750.R.id.golden_award_count);
            this.silverIcon = itemView.findViewById(com.ixvetec.build_750.R.id.silver_award_icon);
            this.silverCount = itemView.findViewById(com.ixvetec.build_750.R.id.silver_award_count);
            this.goldPointIcon = itemView.findViewById(com.ixvetec.build_750.R.id.gold_point_icon);
            this.goldPointCount = itemView.findViewById(com.ixvetec.build_750.R.id.gold_point_count);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // getAdapterPosition returns -1 while the row is being removed or the data has
                    // changed before the next layout, so such taps are dropped.
                    int position = getAdapterPosition();
                    if (position != -1) {
                        if (adapter().listener != null) {
                            UserBean userBean = (UserBean) ((ListEntry) getItem(position)).data;
                            if (userBean != null) {
                                // A fuid of -1 makes a tap on the row do nothing; the avatar and
                                // follow taps below have no such check.
                                if (userBean.getFuid() == -1) {
                                    return;
                                }
                                // A tap on the row reports onAvatarClick, passing the tapped view
                                // as the anchor along with its position.
                                adapter().listener.onAvatarClick(userBean, v, position);
                            }
                        }
                    }
                }
            });
            this.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != -1) {
                        if(adapter().listener != null) {
                            UserBean userBean = (UserBean) ((ListEntry) getItem(position)).data;
                            if (userBean != null) {
                                // A tap on the avatar reports onUserClick with the row's user.
                                adapter().listener.onUserClick(userBean);
                            }
                        }
                    }
                }
            });
            this.followButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != -1) {
                        if (adapter().listener != null) {
                            UserBean userBean = (UserBean) ((ListEntry) getItem(position)).data;
                            if (userBean != null) {
                                // The listener gets the following state from before the tap. The
                                // flag is then flipped locally and the whole list is redrawn. For
                                // example, a user who is followed gives onFollowClick(user, true),
                                // and afterwards isFollowing is false.
                                adapter().listener.onFollowClick(userBean, userBean.isFollowing());
                                userBean.setIsFollowing(!userBean.isFollowing());
                                adapter().notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }

        /**
         * Lets the anonymous listeners reach the enclosing adapter's listener and notify methods.
         */
        private PeopleOnlineAdapter adapter() {
            return PeopleOnlineAdapter.this;
        }
    }

    public final class TitleViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public final TtfTypeTextView titleName;
        public final View divider;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleName = itemView.findViewById(com.ixvetec.build_750.R.id.title_name);
            this.divider = itemView.findViewById(com.ixvetec.build_750.R.id.v_top_divider);
        }
    }
    
    /**
     * A null or empty list returns without a refresh. Each user becomes an entry with type 1, so
     * it renders as a person row, and subType 1, which hides the forum name. Entries are appended
     * after the existing ones, and one notifyDataSetChanged covers the whole batch.
     */
    public final void addUsers(List<UserBean> users) {
        if (CollectionUtils.isEmpty(users)) {
            return;
        }
        ListEntry entry;
        for (int i = 0; i < users.size(); i++) {
            entry = new ListEntry();
            entry.type = 1;
            entry.data = users.get(i);
            entry.subType = 1;
            getData().add(entry);
        }
        notifyDataSetChanged();
    }
}
