/*
 * Turns a ForumListData provider into an expandable, draggable RecyclerView list of followed
 * forums. Each group row is a forum shown as a list row or a grid cell, a large tip, a spacer or
 * an add-more entry, and each child row is a subforum. A group view type keeps its kind in the low
 * bits and adds 0x100 or 0x200 depending on showChildren; creation, binding, child typing and
 * expansion all branch on those values. selectedPosition links the pieces: the selected forum row
 * is drawn raised and is the only row allowed to start a drag, and any tap while a row is selected
 * only clears the selection. Dropping a dragged row reorders dataProvider.groups, schedules
 * re-expansion and saves the new order through the fragment's move handler.
 */
package app.forumlist;

import imageloader.AvatarLoader;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;
import com.tapatalk.base.analytics.TapatalkTracker;
import com.tapatalk.base.cache.dao.entity.Subforum;
import com.tapatalk.base.model.SsoStatus;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.iap.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import common.ActivityAnimator;

import model.ForumGroup;
import storage.ForumOrderSaver;

import util.ColorResolver;
import util.DensityUtils;
import util.StringUtils;

import activity.ActionBarHost;
import lc.ActivityUtils;

/**
 * Implements both the expandable adapter callbacks and the draggable ones from the RecyclerView
 * library. Groups can be dragged. Children can never be dragged or dropped.
 */
public final class FavoriteForumAdapter extends AbstractExpandableItemAdapter implements ExpandableDraggableItemAdapter {

    public final LayoutInflater inflater;

    public final Activity activity;

    /**
     * Source of the groups, children, fixed-row count and tip and spacer flags. Every position
     * rule in this adapter is computed from its current contents, so a change to it must be
     * followed by a notify call before those rules match the list again.
     */
    public final ForumListData dataProvider;

    public final RecyclerViewExpandableItemManager expandableManager;
    /**
     * When false, every group type carries 0x200, getChildCount reports no children and
     * shouldExpandGroup refuses every group. When true, the types carry 0x100 instead. Changing it
     * changes every group view type, so rows must be rebound before the change shows.
     */
    public boolean showChildren = false;
    /**
     * Group position of the row picked for moving, or -1 for none. While it is -1 no group can
     * start a drag. While it is set, any tap or long press on a row only clears it.
     */
    @Deprecated
    public int selectedPosition = -1;
    public ItemClickListener itemClickListener;
    public ItemLongClickListener itemLongClickListener;
    public ChildClickListener childClickListener;
    public ChildLongClickListener childLongClickListener;
    /**
     * Invoked after a group move; onMoveGroupItem casts it to ForumListFragment.GroupMoveHandler,
     * so only that class works here.
     */
    public GroupMoveListener groupMoveListener;

    /**
     * Turns on stable ids, so getGroupId and getChildId must return the same value for the same
     * item every time the list is bound.
     */
    public FavoriteForumAdapter(ActionBarHost activity, ForumListData dataProvider, RecyclerViewExpandableItemManager expandableManager) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.expandableManager = expandableManager;
        this.dataProvider = dataProvider;
        setHasStableIds(true);
    }

    /**
     * Raises or restores a row. With yesScale it scales by 1.05 when shadowFlag is true (list
     * rows) or by 1.2 when false (grid cells), sets alpha to 0.95 and elevation to 2. Without
     * yesScale, scale, alpha and elevation go back to 1, 1 and 0.
     */
    @Deprecated
    public static void scaleItem(View v, boolean shadowFlag, boolean yesScale) {
        if (yesScale) {
            float scale = shadowFlag ? (1.0f + 0.05f) : (1.0f + 0.2f);
            v.setScaleX(scale);
            v.setScaleY(scale);
            v.setAlpha(0.95f);
            ViewCompat.setElevation(v, 2.0f);
        } else {
            v.setScaleX(1.0f);
            v.setScaleY(1.0f);
            ViewCompat.setElevation(v, 0.0f);
            v.setAlpha(1.0f);
        }
    }

    /**
     * Only a forum row created with children shown (type 257) can expand, and only when the
     * provider lists at least one child for it. A "collapse_<forumId>" key in the default
     * SharedPreferences also blocks it; for forum id 42 the key checked is "collapse_42". Only the
     * key's presence is tested, not its value.
     */
    public boolean shouldExpandGroup(int groupPosition) {
        boolean result = false;

        int viewType = getGroupItemViewType(groupPosition);
        if (viewType != 257) {
            return false;
        }

        int type = getGroupItemViewType(groupPosition) & ~0x100 & ~0x200;
        // A 257 row is always a forum row, so its item is read as a TapatalkForum to get the id
        // for the preference key.
        TapatalkForum forum = (TapatalkForum) dataProvider.getItem(groupPosition);
        if (type == 1) {
            if (dataProvider.getChildCount(groupPosition) > 0) {
                result = true;
            }
        }
        if (result) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            int id = forum.getId();
            if (sharedPreferences.contains("collapse_" + id)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Clears the selection and redraws the affected row immediately. The re-expansion of every
     * group that passes shouldExpandGroup is posted to run later, after the current callback
     * returns.
     */
    @Deprecated
    public void resetSelectedItem(int position) {
        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, such as the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Walks every group by index and expands the forum rows that qualify. Groups that
                // no longer qualify are left as they are and are not collapsed.
                int n = 0;
                while (true) {
                    if (n >= dataProvider.getGroupCount()) {
                        break;
                    }
                    int type = getGroupItemViewType(n) & ~0x100 & ~0x200;
                    if (type == 1) {
                        if (shouldExpandGroup(n)) {
                            expandableManager.expandGroup(n);
                        }
                    }
                    n++;
                }
            }
        });

        // With -1 the stored selection is the row to refresh. It is read here, before the field is
        // cleared on the next line, so these two steps must stay in this order.
        if (position == -1) {
            position = selectedPosition;
        }
        selectedPosition = -1;
        expandableManager.notifyGroupItemChanged(position);
    }

    @Override
    public int getGroupCount() {
        return dataProvider.getGroupCount();
    }

    /**
     * Reports no children at all while showChildren is false, whatever the provider holds.
     */
    @Override
    public int getChildCount(int groupPosition) {
        if (showChildren) {
            return dataProvider.getChildCount(groupPosition);
        } else {
            return 0;
        }
    }

    /**
     * Fixed and special rows use the item's hashCode. Forum rows use forumId * 10000, which leaves
     * the low four decimal digits free for child ids; forum 42 gives 420000.
     */
    @Override
    public long getGroupId(int groupPosition) {
        long id = 0;
        if (dataProvider.isSpecialGroup(groupPosition) || groupPosition < dataProvider.getFixedCount()) {
            id = dataProvider.getItem(groupPosition).hashCode();
        } else {
            id = ((TapatalkForum) dataProvider.getItem(groupPosition)).getId() * 10000;
        }

        // The id is reduced modulo 134217727. Java's % keeps the sign of the dividend, so a
        // negative hashCode gives a negative id.
        return id % 134217727;
    }

    /**
     * Packs forumId * 10000 + subforum id, so forum 42 with subforum "7" gives 420007. A subforum
     * id that does not parse as a number falls back to its hashCode % 10000, a value from -9999 to
     * 9999. Empty groups and null forums give 0. A missing subforum gives the bare forumId *
     * 10000, which equals the id of its non-fixed parent row.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        long id = 0;
        if (dataProvider.isEmptyGroup(groupPosition)) {
            return id;
        }
        TapatalkForum forum = (TapatalkForum) dataProvider.getItem(groupPosition);
        if (null == forum) {
            return id;
        }
        Subforum sub = dataProvider.getSubforum(groupPosition, childPosition);
        if (null == sub) {
            id = forum.getId() * 10000;
        } else {
            int subId = 0;
            try {
                subId = Integer.valueOf(sub.getSubforumId());
            } catch (NumberFormatException e) {
                subId = sub.getSubforumId().hashCode() % 10000;
            }
            id = forum.getId() * 10000 + subId;
        }

        return id % 134217727;
    }

    /**
     * Checks run in a fixed order: add-more entry, then large tip at position 0, then spacer, then
     * forum row. Outside FollowingGroupsActivity the position just past the last group is the
     * add-more entry. With 2 fixed rows and 5 groups, position 7 yields 2 | flag, which is 258 or
     * 514. An item equal to "less_tags" yields the same type.
     */
    @Override
    public int getGroupItemViewType(int groupPosition) {
        boolean tempBool = !(dataProvider.activity instanceof FollowingGroupsActivity);
        boolean isGroupTip = false || (tempBool && groupPosition == (dataProvider.groups.size() + dataProvider.getFixedCount()));

        // Low bits give the group kind; 0x100 marks shown children, 0x200 hidden children.
        if (isGroupTip || dataProvider.getItem(groupPosition).equals("less_tags")) {
            return 2 | (showChildren ? 0x100 : 0x200);
        }

        // In FollowingGroupsActivity, position 0 is always the large tip, whether or not hasTip is
        // set. Types 4 and 32 carry no flag bits, so they do not change with showChildren.
        if (((dataProvider.hasTip) || (dataProvider.activity instanceof FollowingGroupsActivity)) && groupPosition == 0) {
            return 4;
        }
        // The spacer sits right after the tip when there is one, otherwise at the top.
        if (dataProvider.hasSpacer && groupPosition == ((dataProvider.hasTip) ? 1 : 0)) {
            return 32;
        }

        // Anything else is a forum row: 257 when children are shown, 513 when they are not.
        return 1 | (showChildren ? 0x100 : 0x200);
    }

    /**
     * Children of forum rows are type 1, or type 8 as decided below. Children of any other group
     * keep that group's masked kind. A null subforum or an empty name throws inside the try; the
     * stack trace is printed and the type stays 1.
     */
    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        int childType = getGroupItemViewType(groupPosition) & ~0x100 & ~0x200;
        if (childType == 1) {
            try {
                Subforum subforum = dataProvider.getSubforum(groupPosition, childPosition);
                // 0x0590 to 0x06FF covers the Hebrew and Arabic Unicode blocks, so a name whose
                // first character is in either block gets type 8. Only the first character is
                // tested.
                if (subforum.getName().charAt(0) >= 0x0590 && subforum.getName().charAt(0) <= 0x06ff) {
                    childType = 8;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return childType;
    }

    /**
     * Maps a view inside a row to its group in three steps: view to holder, holder to flat adapter
     * position, flat position to packed expandable position. The group part of the packed position
     * is returned. Gives -1 when the view is not inside a holder or the holder has no adapter
     * position at the moment.
     */
    public int findGroupPosition(View view) {
        int groupPosition = -1;
        RecyclerView.ViewHolder vh = RecyclerViewAdapterUtils.getViewHolder(view);
        if (vh == null) {
            return groupPosition;
        }
        int flatPosition = vh.getAdapterPosition();
        if (flatPosition == RecyclerView.NO_POSITION) {
            return groupPosition;
        }
        long expandablePosition = expandableManager.getExpandablePosition(flatPosition);
        groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
        return groupPosition;
    }

    /**
     * Themed drawables and the add-more content (types 258 and 514) are set once, at creation.
     * onBindGroupViewHolder only handles 257 and 513, so those two add-more types are never
     * rebound. Any view type not listed here returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // 257 list forum, 513 grid forum, 258 / 514 their "add more" entries
        if (viewType == 257) {
            final View v = inflater.inflate(com.ixvetec.build_750.R.layout.fav_forum_item, parent, false);
            vh = new ForumViewHolder(v, this, itemClickListener, itemLongClickListener);
            ForumViewHolder fvh = (ForumViewHolder) vh;
            // Sets the default more icon and the floating-view backgrounds; each getThemeResource
            // call chooses between the plain drawable and its _dark counterpart.
            fvh.moreIcon.setImageResource(ActivityUtils.getThemeResource(activity, com.ixvetec.build_750.R.drawable.cardview_moreicon_s, com.ixvetec.build_750.R.drawable.cardview_moreicon_s_dark));
            fvh.floatingTopView.setBackgroundResource(ActivityUtils.getThemeResource(activity, com.ixvetec.build_750.R.drawable.list_item_floating_top, com.ixvetec.build_750.R.drawable.list_item_floating_top_dark));
            fvh.floatingBottomView.setBackgroundResource(ActivityUtils.getThemeResource(activity, com.ixvetec.build_750.R.drawable.list_item_floating_bottom, com.ixvetec.build_750.R.drawable.list_item_floating_bottom_dark));
        } else if (viewType == 513) {
            final View v = inflater.inflate(com.ixvetec.build_750.R.layout.fav_forum_grid_item, parent, false);
            vh = new GridForumViewHolder(v, this, itemClickListener, itemLongClickListener);
            GridForumViewHolder gvh = (GridForumViewHolder) vh;
            gvh.logoImage.setImageResource(R.drawable.tapatalk_icon_gray);
        } else if (viewType == 258) {
            // Reuses the list layout as an action row. The logo slot shows the add-more icon,
            // centred without cropping. The more icon, floating views and URL line are cleared so
            // nothing forum-specific shows.
            final View v = inflater.inflate(com.ixvetec.build_750.R.layout.fav_forum_item, parent, false);
            vh = new ForumViewHolder(v, this, itemClickListener, itemLongClickListener);
            ForumViewHolder fvh = (ForumViewHolder) vh;
            fvh.titleText.setText(activity.getString(R.string.forum_list_no_account_action));
            fvh.logoImage.setImageResource(ActivityUtils.getThemeResource(activity, com.ixvetec.build_750.R.drawable.menu_add_more, com.ixvetec.build_750.R.drawable.menu_add_more_dark));
            fvh.logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            fvh.moreIcon.setImageDrawable(null);
            fvh.floatingTopView.setVisibility(View.GONE);
            fvh.floatingBottomView.setVisibility(View.GONE);
            fvh.urlText.setVisibility(View.GONE);
        } else if (viewType == 514) {
            final View v = inflater.inflate(com.ixvetec.build_750.R.layout.fav_forum_grid_item, parent, false);
            vh = new GridForumViewHolder(v, this, itemClickListener, itemLongClickListener);
            GridForumViewHolder gvh = (GridForumViewHolder) vh;
            gvh.nameText.setText(activity.getString(R.string.forum_list_no_account_action));
            gvh.logoImage.setImageResource(ActivityUtils.getThemeResource(activity, com.ixvetec.build_750.R.drawable.menu_add_more, com.ixvetec.build_750.R.drawable.menu_add_more_dark));
            gvh.logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (viewType == 4) {
            // Type 4 holders wire their own close icon in the constructor.
            final View v = inflater.inflate(com.ixvetec.build_750.R.layout.large_tip_layout, parent, false);
            vh = new LargeTipViewHolder(v, this, itemClickListener);
        } else if (viewType == 32) {
            // Type 32 holders set their own height and background in SpacerViewHolder.
            final View v = inflater.inflate(com.ixvetec.build_750.R.layout.me_linear, parent, false);
            vh = new SpacerViewHolder(v);
        }
        return vh;
    }

    /**
     * Child types 1 and 8 share this subscribed-forum layout; the type only matters when binding.
     */
    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final View v = inflater.inflate(com.ixvetec.build_750.R.layout.subscribe_forum_item, parent, false);
        return new SubforumViewHolder(v, this, childClickListener, childLongClickListener);
    }

    /**
     * Fills forum rows, 257 for list and 513 for grid, from the provider. A row whose item is not
     * a TapatalkForum is left unchanged. The holder cast works because every group holder built in
     * onCreateGroupViewHolder extends BaseExpandableViewHolder.
     */
    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        BaseExpandableViewHolder vh = (BaseExpandableViewHolder) holder;
        final ForumListData data = dataProvider;
        if (viewType == 257) {
            ForumViewHolder fvh = (ForumViewHolder) vh;
            Object item = data.getItem(groupPosition);
            if (item instanceof TapatalkForum) {
                TapatalkForum forum = (TapatalkForum) item;
                fvh.titleText.setText(forum.getName());
                fvh.urlText.setText(forum.getShortUrl());
                // The admin badge shows for owners, or when the SSO status equals
                // SSO_SUCCESS_ADMIN. For non-owners, getSsoStatus() must not be null, because
                // equals is called on its result.
                if (forum.isOwner() || forum.getSsoStatus().equals(SsoStatus.ErrorStatus.SSO_SUCCESS_ADMIN)) {
                    fvh.adminIcon.setVisibility(View.VISIBLE);
                } else {
                    fvh.adminIcon.setVisibility(View.GONE);
                }
                // Locally created forums get the fixed gray icon and never load one, and their
                // pro-board badge is hidden. Other forums load their icon through AvatarLoader,
                // with the gray icon as placeholder. Their pro-board badge shows only when the
                // type is exactly "proboards".
                if (forum.isLocalCreatedForum()) {
                    fvh.logoImage.setImageResource(R.drawable.tapatalk_icon_gray);
                    fvh.proBoardIcon.setVisibility(View.GONE);
                } else {
                    AvatarLoader.loadIcon(forum.getName(), forum.getIconUrl(), fvh.logoImage, R.drawable.tapatalk_icon_gray);
                    if (!StringUtils.isEmpty(forum.getType()) && forum.getType().equals("proboards")) {
                        fvh.proBoardIcon.setVisibility(View.VISIBLE);
                    } else {
                        fvh.proBoardIcon.setVisibility(View.GONE);
                    }
                }

                fvh.titleText.setCompoundDrawablePadding(10);

                // The selected row shows the floating views and swaps the more icon for the move
                // icon. Every other row gets the hidden views and the more icon back, so a
                // recycled row never keeps another row's selected look.
                if (groupPosition == selectedPosition) {
                    fvh.floatingTopView.setVisibility(View.VISIBLE);
                    fvh.floatingBottomView.setVisibility(View.VISIBLE);
                    fvh.moreIcon.setImageResource(ActivityUtils.getThemeResource(activity, com.ixvetec.build_750.R.drawable.cardview_moveicon, com.ixvetec.build_750.R.drawable.cardview_moveicon_dark));
                } else {
                    fvh.floatingTopView.setVisibility(View.GONE);
                    fvh.floatingBottomView.setVisibility(View.GONE);
                    fvh.moreIcon.setImageResource(ActivityUtils.getThemeResource(activity, com.ixvetec.build_750.R.drawable.cardview_moreicon_s, com.ixvetec.build_750.R.drawable.cardview_moreicon_s_dark));
                }
                final int dragState = fvh.getDragStateFlags();

                // drag state bits: 1 = dragging, 2 = active
                boolean onlyScale = (((dragState & 2) == 0) && ((dragState & 1) != 0));
                // A selected row is raised unless the dragging bit is set without the active bit.
                // Flags 1 leave it flat, while flags 0 or 3 raise it.
                scaleItem(fvh.itemView, true, groupPosition == selectedPosition && !onlyScale);
            }
        } else if (viewType == 513) {
            GridForumViewHolder gvh = (GridForumViewHolder) vh;
            Object item = data.getItem(groupPosition);
            if (item instanceof TapatalkForum) {
                TapatalkForum forum = (TapatalkForum) item;
                gvh.nameText.setText(forum.getName());

                // Locally created grid cells only get the gray grid icon and skip scaleItem. Their
                // scale is restored to normal when onViewRecycled runs.
                if (forum.isLocalCreatedForum()) {
                    gvh.logoImage.setImageResource(com.ixvetec.build_750.R.drawable.tapatalk_icon_gray_grid);
                } else {
                    // CENTER_CROP is set before the load so the fetched icon fills the image view;
                    // the 514 entry uses CENTER_INSIDE instead.
                    gvh.logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    AvatarLoader.loadIcon(forum.getName(), forum.getIconUrl(), gvh.logoImage, com.ixvetec.build_750.R.drawable.tapatalk_icon_gray_grid);

                    final int dragState = gvh.getDragStateFlags();

                    boolean onlyScale = (((dragState & 2) == 0) && ((dragState & 1) != 0));
                    // Grid cells use the larger 1.2 lift, chosen by passing false as shadowFlag.
                    scaleItem(gvh.itemView, false, groupPosition == selectedPosition && !onlyScale);
                }
            }
        }
    }

    /**
     * Writes the name only for children of groups that pass shouldExpandGroup, when the masked
     * group kind is 1 or the child type is 8. In every other case this method does not set the
     * holder's text.
     */
    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        SubforumViewHolder vh = (SubforumViewHolder) holder;
        if (shouldExpandGroup(groupPosition)) {
            final int viewTp = getGroupItemViewType(groupPosition) & ~0x100 & ~0x200;
            if (viewTp == 1 || viewType == 8) {
                Subforum subforum = dataProvider.getSubforum(groupPosition, childPosition);
                vh.nameText.setText(subforum.getName());
            }
        }
    }

    /**
     * Always returns false, so touches never toggle a group through the library. Groups are opened
     * only by the expandGroup calls scheduled in resetSelectedItem.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        BaseExpandableViewHolder vh = (BaseExpandableViewHolder) holder;
        return false;
    }

    /**
     * A drag starts only on the row whose position equals selectedPosition, so with no selection
     * (-1) nothing can be dragged.
     */
    @Override
    public boolean onCheckGroupCanStartDrag(RecyclerView.ViewHolder holder, int groupPosition, int x, int y) {
        BaseExpandableViewHolder vh = (BaseExpandableViewHolder) holder;
        if (selectedPosition != -1 && groupPosition == selectedPosition) {
            return true;
        }
        return false;
    }

    /**
     * Every child is refused here. The child drop check and the child range callback return false
     * and null for the same reason.
     */
    @Override
    public boolean onCheckChildCanStartDrag(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int x, int y) {
        SubforumViewHolder vh = (SubforumViewHolder) holder;
        return false;
    }

    /**
     * Accepts drops only inside the reorderable block, from fixedCount to fixedCount +
     * groups.size() - 1. With 2 fixed rows and 5 groups that is 2 through 6, so the rows before
     * the block and the entry after it are never drop targets.
     */
    @Override
    public boolean onCheckGroupCanDrop(int draggingGroupPosition, int dropGroupPosition) {
        return (dropGroupPosition < (dataProvider.getFixedCount() + dataProvider.groups.size())) && (dropGroupPosition >= dataProvider.getFixedCount());
    }

    @Override
    public boolean onCheckChildCanDrop(int draggingGroupPosition, int draggingChildPosition, int dropGroupPosition, int dropChildPosition) {
        return false;
    }

    /**
     * Limits dragging to the group block. The upper end is groupCount - 2 normally, leaving out
     * the trailing add-more row. In FollowingGroupsActivity it is groupCount - 1, since
     * getGroupItemViewType marks no trailing entry there. With 2 fixed rows, 5 groups and the
     * trailing row (groupCount 8), the range is 2 to 6. In FollowingGroupsActivity with no fixed
     * rows it returns null, which leaves the range unconstrained.
     */
    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(RecyclerView.ViewHolder holder, int groupPosition) {
        BaseExpandableViewHolder vh = (BaseExpandableViewHolder) holder;
        final ForumListData data = dataProvider;
        boolean isGroupTip = (data.activity instanceof FollowingGroupsActivity) && (data.getFixedCount() == 0);
        ItemDraggableRange itemDraggableRange = isGroupTip ? null : new ItemDraggableRange(data.getFixedCount(), data.getGroupCount() - ((data.activity instanceof FollowingGroupsActivity) ? 0 : 1) - 1);
        return itemDraggableRange;
    }

    @Override
    public ItemDraggableRange onGetChildItemDraggableRange(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        SubforumViewHolder vh = (SubforumViewHolder) holder;
        return null;
    }

    /**
     * Shifts adapter positions by fixedCount to get indexes into dataProvider.groups. Moving from
     * 3 to 5 with 2 fixed rows moves groups[1] to index 3. If either index is out of range the
     * list is left unchanged, but the selection reset and the save below still run.
     */
    @Override
    public void onMoveGroupItem(int fromGroupPosition, int toGroupPosition) {
        final ForumListData data = dataProvider;
        int actualFromPosition = fromGroupPosition - data.getFixedCount();
        int actualToPosition = toGroupPosition - data.getFixedCount();
        if (actualFromPosition >= 0 && actualFromPosition < data.groups.size()
                && actualToPosition >= 0 && actualToPosition < data.groups.size()) {
            // Removing first and then inserting at the target index shifts every item between the
            // two positions by one toward the vacated slot.
            ForumGroup item = data.groups.remove(actualFromPosition);
            data.groups.add(actualToPosition, item);
        }
        // Clears the drag selection, redraws the row at its new position and schedules
        // re-expansion of qualifying groups.
        resetSelectedItem(toGroupPosition);

        if (groupMoveListener != null) {
            // The listener must be a ForumListFragment.GroupMoveHandler, or this cast throws
            // ClassCastException. The fragment is held weakly, so once it has been collected the
            // save is skipped.
            ForumListFragment.GroupMoveHandler handler = (ForumListFragment.GroupMoveHandler) groupMoveListener;
            if (handler.fragmentRef != null) {
                ForumListFragment fragment = handler.fragmentRef.get();
                if (fragment != null) {
                    // persist the new group order
                    ArrayList<ForumGroup> groups = fragment.adapter.dataProvider.groups;
                    // Saves the groups list reached through the fragment's adapter, using the
                    // fragment's activity for ForumOrderSaver.
                    new ForumOrderSaver(fragment.activity).saveOrder(groups);
                }
            }
        }
    }

    /**
     * Drag start and finish need no work here; the list itself changes in onMoveGroupItem.
     */
    @Override
    public void onGroupDragStarted(int groupPosition) {

    }

    @Override
    public void onGroupDragFinished(int fromGroupPosition, int toGroupPosition, boolean result) {

    }

    @Override
    public void onChildDragStarted(int groupPosition, int childPosition) {

    }

    @Override
    public void onChildDragFinished(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition, boolean result) {

    }

    /**
     * Never reached in practice, because onCheckChildCanStartDrag refuses every child.
     */
    @Override
    public void onMoveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {

    }

    /**
     * Restores normal scale, alpha and elevation, so a raised selected row cannot pass its look to
     * the next item bound to this holder.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        scaleItem(holder.itemView, false, false);
    }

    /**
     * These listener interfaces declare no methods. The holders and onMoveGroupItem cast them to
     * ForumListFragment's ItemClickHandler, ItemLongClickHandler, ChildClickHandler,
     * ChildLongClickHandler and GroupMoveHandler, so any listener set on the adapter must be one
     * of those classes.
     */
    public interface ItemClickListener {
    }

    public interface ItemLongClickListener {
    }

    public interface ChildClickListener {
    }

    public interface ChildLongClickListener {
    }

    public interface GroupMoveListener {
    }

    /**
     * Stores the expand-state flags that the expandable manager writes through
     * setExpandStateFlags. getExpandState builds a new ExpandableItemState from those flags on
     * every call. Extending the draggable holder also gives every group row the drag-state flags
     * read during binding.
     */
    public static abstract class BaseExpandableViewHolder extends AbstractDraggableItemViewHolder implements ExpandableItemViewHolder {
        public int mExpandStateFlags;

        public BaseExpandableViewHolder(View v) {
            super(v);
        }

        @Override
        public final int getExpandStateFlags() {
            return mExpandStateFlags;
        }

        @Override
        public final void setExpandStateFlags(int flags) {
            mExpandStateFlags = flags;
        }

        @Override
        public final ExpandableItemState getExpandState() {
            ExpandableItemState state = new ExpandableItemState();
            state.setFlags(mExpandStateFlags);
            return state;
        }
    }

    /**
     * Finds each view of a list row once and wires four handlers. The row and its more icon handle
     * clicks and long presses the same way. They ignore the event when no listener is set or the
     * adapter is gone, and only clear the selection if one exists. Otherwise they pass the view,
     * group and full view type to the fragment handler. The adapter is held through a
     * WeakReference, so the holder never keeps it alive.
     */
    public static final class ForumViewHolder extends BaseExpandableViewHolder {

        public final View rootView;
        public final ImageView logoImage;
        public final ImageView proBoardIcon;
        public final TextView titleText;
        public final View layoutItem;
        public final ImageView moreIcon;
        @Deprecated
        public final View floatingTopView;
        @Deprecated
        public final View floatingBottomView;
        public final View bottomDivider;
        public final TextView urlText;
        public final ImageView adminIcon;
        public final View divider;
        public final WeakReference<FavoriteForumAdapter> adapterRef;
        public ItemClickListener clickListener = null;
        public ItemLongClickListener longClickListener = null;

        public ForumViewHolder(View itemView, FavoriteForumAdapter adapter, ItemClickListener cl, ItemLongClickListener lcl) {
            super(itemView);
            this.adapterRef = new WeakReference<>(adapter);
            this.clickListener = cl;
            this.longClickListener = lcl;
            this.rootView = itemView;

            logoImage = (ImageView) itemView.findViewById(com.ixvetec.build_750.R.id.favforum_forum_logo_iv);
            proBoardIcon = (ImageView) itemView.findViewById(com.ixvetec.build_750.R.id.favforum_pro_board_iv);
            titleText = (TextView) itemView.findViewById(com.ixvetec.build_750.R.id.favforum_forum_title_tv);
            layoutItem = itemView.findViewById(com.ixvetec.build_750.R.id.favforum_item_layout);
            moreIcon = (ImageView) itemView.findViewById(com.ixvetec.build_750.R.id.favforum_more_iv);
            floatingTopView = itemView.findViewById(com.ixvetec.build_750.R.id.favforum_floating_top_view);
            floatingBottomView = itemView.findViewById(com.ixvetec.build_750.R.id.favforum_floating_bottom_view);
            divider = itemView.findViewById(com.ixvetec.build_750.R.id.favforum_item_divider_top);
            bottomDivider = itemView.findViewById(com.ixvetec.build_750.R.id.favforum_item_divider_bottom);
            urlText = (TextView) itemView.findViewById(R.id.forum_url);
            adminIcon = (ImageView) itemView.findViewById(com.ixvetec.build_750.R.id.admin_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (clickListener == null) {
                        return;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return;
                    }
                    // While a row is selected, the tap only cancels the selection and is not
                    // passed on.
                    if (adapterRef.get().selectedPosition != -1) {
                        adapterRef.get().resetSelectedItem(-1);
                        return;
                    }
                    int group = adapterRef.get().findGroupPosition(v);
                    if (group == -1) {
                        return;
                    }
                    int itemType = adapterRef.get().getGroupItemViewType(group);
                    ((ForumListFragment.ItemClickHandler) clickListener).onItemClick(v, group, itemType);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener == null) {
                        return false;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return false;
                    }
                    // Cancelling a selection counts as handling the long press, so true is
                    // returned and the press is consumed.
                    if (adapterRef.get().selectedPosition != -1) {
                        adapterRef.get().resetSelectedItem(-1);
                        return true;
                    }
                    int group = adapterRef.get().findGroupPosition(v);
                    if (group == -1) {
                        return false;
                    }
                    int itemType = adapterRef.get().getGroupItemViewType(group);
                    return ((ForumListFragment.ItemLongClickHandler) longClickListener).onItemLongClick(v, group, itemType);
                }
            });

            // The icon's own view is resolved through findGroupPosition to the row holder that
            // contains it, and the icon rather than the row is handed to the handler.
            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener == null) {
                        return;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return;
                    }
                    if (adapterRef.get().selectedPosition != -1) {
                        adapterRef.get().resetSelectedItem(-1);
                        return;
                    }
                    int group = adapterRef.get().findGroupPosition(view);
                    if (group == -1) {
                        return;
                    }
                    int itemType = adapterRef.get().getGroupItemViewType(group);
                    ((ForumListFragment.ItemClickHandler) clickListener).onItemClick(view, group, itemType);
                }
            });

            moreIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (longClickListener == null) {
                        return false;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return false;
                    }
                    if (adapterRef.get().selectedPosition != -1) {
                        adapterRef.get().resetSelectedItem(-1);
                        return true;
                    }
                    int group = adapterRef.get().findGroupPosition(view);
                    if (group == -1) {
                        return false;
                    }
                    int itemType = adapterRef.get().getGroupItemViewType(group);
                    return ((ForumListFragment.ItemLongClickHandler) longClickListener).onItemLongClick(view, group, itemType);
                }
            });
        }
    }

    /**
     * Grid cell holder whose row click and long-click handlers follow the same steps as
     * ForumViewHolder. setClipToOutline makes the cell's content clip to its outline.
     */
    public static final class GridForumViewHolder extends BaseExpandableViewHolder {

        public final View rootView;
        public final ImageView logoImage;
        public final TextView nameText;
        public final WeakReference<FavoriteForumAdapter> adapterRef;
        public ItemClickListener clickListener = null;
        public ItemLongClickListener longClickListener = null;

        public GridForumViewHolder(View itemView, FavoriteForumAdapter adapter, ItemClickListener cl, ItemLongClickListener lcl) {
            super(itemView);
            this.adapterRef = new WeakReference<>(adapter);
            this.clickListener = cl;
            this.longClickListener = lcl;
            itemView.setClipToOutline(true);
            this.rootView = itemView;

            logoImage = (ImageView) itemView.findViewById(com.ixvetec.build_750.R.id.ob_tag_item_image);
            nameText = (TextView) itemView.findViewById(com.ixvetec.build_750.R.id.ob_tag_item_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (clickListener == null) {
                        return;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return;
                    }
                    if (adapterRef.get().selectedPosition != -1) {
                        adapterRef.get().resetSelectedItem(-1);
                        return;
                    }
                    int group = adapterRef.get().findGroupPosition(v);
                    if (group == -1) {
                        return;
                    }
                    int itemType = adapterRef.get().getGroupItemViewType(group);
                    ((ForumListFragment.ItemClickHandler) clickListener).onItemClick(v, group, itemType);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener == null) {
                        return false;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return false;
                    }
                    if (adapterRef.get().selectedPosition != -1) {
                        adapterRef.get().resetSelectedItem(-1);
                        return true;
                    }
                    int group = adapterRef.get().findGroupPosition(v);
                    if (group == -1) {
                        return false;
                    }
                    int itemType = adapterRef.get().getGroupItemViewType(group);
                    return ((ForumListFragment.ItemLongClickHandler) longClickListener).onItemLongClick(v, group, itemType);
                }
            });
        }
    }

    /**
     * Tip row holder that wires only its close icon, handing clicks to a SearchApi built with this
     * holder.
     */
    @Deprecated
    public static final class LargeTipViewHolder extends BaseExpandableViewHolder {

        public final View rootView;
        public final WeakReference<FavoriteForumAdapter> adapterRef;
        public ItemClickListener clickListener = null;

        public LargeTipViewHolder(View itemView, FavoriteForumAdapter adapter, ItemClickListener cl) {
            super(itemView);
            this.adapterRef = new WeakReference<>(adapter);
            this.clickListener = cl;
            this.rootView = itemView;

            final ImageView closeIcon = (ImageView) itemView.findViewById(com.ixvetec.build_750.R.id.large_tip_close_icon);
            closeIcon.setOnClickListener(new SearchApi(this));
        }
    }

    /**
     * Child row holder. A tap opens the subforum screen, and a long press asks whether to
     * unsubscribe. Both handlers resolve group and child from the packed expandable position and
     * act only on child types 1 and 8.
     */
    public static final class SubforumViewHolder extends AbstractExpandableItemViewHolder {

        public final View rootView;
        public final TextView nameText;
        public final View divider;
        public final View bottomDivider;
        public final WeakReference<FavoriteForumAdapter> adapterRef;
        public ChildClickListener childClickListener = null;
        public ChildLongClickListener childLongClickListener = null;

        public SubforumViewHolder(View itemView, FavoriteForumAdapter adapter, ChildClickListener ccl, ChildLongClickListener clcl) {
            super(itemView);
            adapterRef = new WeakReference<>(adapter);
            this.childClickListener = ccl;
            this.childLongClickListener = clcl;
            this.rootView = itemView;

            nameText = (TextView) itemView.findViewById(com.ixvetec.build_750.R.id.subforum_item_forum_name_tv);
            divider = itemView.findViewById(com.ixvetec.build_750.R.id.subforum_item_divider);
            bottomDivider = itemView.findViewById(com.ixvetec.build_750.R.id.subforum_bottom_divider);
            final ImageView icon = (ImageView) itemView.findViewById(com.ixvetec.build_750.R.id.subforum_item_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (childClickListener == null) {
                        return;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return;
                    }
                    if (adapterRef.get().selectedPosition != -1) {
                        adapterRef.get().resetSelectedItem(-1);
                        return;
                    }
                    int group = adapterRef.get().findGroupPosition(v);
                    FavoriteForumAdapter currentAdapter = adapterRef.get();
                    int child = -1;
                    // The child index comes from the same flat-to-expandable mapping as the group,
                    // reading the child part instead. Both indexes must be found, or the tap is
                    // ignored.
                    RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(v);
                    if (holder != null) {
                        int flatPosition = holder.getAdapterPosition();
                        if (flatPosition != RecyclerView.NO_POSITION) {
                            child = RecyclerViewExpandableItemManager.getPackedPositionChild(currentAdapter.expandableManager.getExpandablePosition(flatPosition));
                        }
                    }
                    if (group == -1 || child == -1) {
                        return;
                    }
                    int itemType = adapterRef.get().getChildItemViewType(group, child);
                    ForumListFragment.ChildClickHandler handler = (ForumListFragment.ChildClickHandler) childClickListener;
                    // Besides the fragment reference, the tap path also needs a live activity
                    // reference; the long-press path does not check it.
                    if (handler.activityRef == null || handler.fragmentRef == null || handler.activityRef.get() == null) {
                        return;
                    }
                    ForumListFragment fragment = handler.fragmentRef.get();
                    if (fragment == null || (itemType != 1 && itemType != 8)) {
                        return;
                    }
                    // Reads the forum and subforum again through the fragment's dataProvider at
                    // the resolved indexes.
                    TapatalkForum forum = (TapatalkForum) fragment.dataProvider.getItem(group);
                    Subforum subforum = fragment.dataProvider.getSubforum(group, child);
                    if (forum == null || subforum == null) {
                        return;
                    }
                    TapatalkTracker.getInstance().trackEvent("Following_Group_Click", "Type",
                            subforum.isCategory() ? "Category" : "Subforum");
                    // A subforum with no parent forum id is given the forum's id as a string. This
                    // changes the Subforum object itself before the screen opens.
                    if (StringUtils.isEmpty(subforum.getTapatalkForumId()) && forum.getId() != null) {
                        subforum.setTapatalkForumId(String.valueOf(forum.getId()));
                    }
                    Activity activity = fragment.getActivity();
                    String name = subforum.getName();
                    // SubForumActivity receives the forum id and the subforum name, and the enter
                    // animation plays right after startActivity.
                    Intent intent = new Intent(activity, SubForumActivity.class);
                    intent.putExtra("tapatalk_forum_id", forum.getId());
                    intent.putExtra("subforum_name", name);
                    activity.startActivity(intent);
                    ActivityAnimator.playEnterAnimation(activity);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (childLongClickListener == null) {
                        return false;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return false;
                    }
                    if (adapterRef.get().selectedPosition != -1) {
                        adapterRef.get().resetSelectedItem(-1);
                        return true;
                    }
                    int group = adapterRef.get().findGroupPosition(v);
                    FavoriteForumAdapter currentAdapter = adapterRef.get();
                    int child = -1;
                    RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(v);
                    if (holder != null) {
                        int flatPosition = holder.getAdapterPosition();
                        if (flatPosition != RecyclerView.NO_POSITION) {
                            child = RecyclerViewExpandableItemManager.getPackedPositionChild(currentAdapter.expandableManager.getExpandablePosition(flatPosition));
                        }
                    }
                    if (group == -1 || child == -1) {
                        return false;
                    }
                    int itemType = adapterRef.get().getChildItemViewType(group, child);
                    ForumListFragment.ChildLongClickHandler handler = (ForumListFragment.ChildLongClickHandler) childLongClickListener;
                    if (handler.fragmentRef == null) {
                        return false;
                    }
                    ForumListFragment fragment = handler.fragmentRef.get();
                    if (fragment == null || (itemType != 1 && itemType != 8)) {
                        return false;
                    }
                    TapatalkForum forum = (TapatalkForum) fragment.dataProvider.getItem(group);
                    Subforum subforum = fragment.dataProvider.getSubforum(group, child);
                    // ask before unsubscribing from the subforum
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                    // Concatenating with an empty string turns a null name into the text "null"
                    // instead of throwing.
                    String title = "" + subforum.getName();
                    builder.setTitle(title);
                    // The message is the unsubscribe string followed by a question mark. No only
                    // dismisses the dialog, while Yes runs UnsubscribeSubforumListener with the
                    // fragment, forum and subforum.
                    builder.setMessage(fragment.activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe) + "?");
                    builder.setNegativeButton(R.string.no, null);
                    builder.setPositiveButton(R.string.yes, new UnsubscribeSubforumListener(fragment, forum, subforum));
                    builder.create().show();
                    // The long press is consumed, so no click follows it on release.
                    return true;
                }
            });
        }
    }

    /**
     * Fixed-height separator row. The inflated layout's height is replaced by 12dp converted to
     * pixels, and its background is one of two colour resources picked by
     * ColorResolver.pickByTheme. It needs the inflated view to already have layout params, which
     * inflating against a parent provides.
     */
    public static final class SpacerViewHolder extends BaseExpandableViewHolder implements View.OnClickListener {

        public final View rootView;

        public SpacerViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = DensityUtils.dpToPx(itemView.getContext(), 12.0f);
            itemView.setLayoutParams(params);
            rootView = itemView;
            int colorRes = (Integer) ColorResolver.pickByTheme(itemView.getContext(), R.color.background_gray_l, R.color.all_black);
            itemView.setBackgroundResource(colorRes);
        }

        /**
         * Empty on purpose; the constructor never registers this holder as a click listener, so it
         * is not called from here.
         */
        @Override
        public void onClick(View v) {
        }
    }
}
