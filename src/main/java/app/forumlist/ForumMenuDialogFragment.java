/*
 * Builds and handles the long-press menu for a forum row. onCreateDialog appends action keys to
 * menuItems according to what the host reports about the row's position and what the target forum
 * allows. It then shows them through MenuAdapter, which maps each key to a themed icon and label.
 * The same list drives onClick, which sends the key at the clicked index to the host, a
 * confirmation dialog or a share chooser. onCreateDialog and onClick use context and host without
 * null checks, so both must be set before the dialog is shown.
 */
package app.forumlist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.SsoStatus;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.iap.R;

import java.util.ArrayList;

import lc.ActivityUtils;
import util.DensityUtils;

/**
 * Long-press menu for a forum entry. The caller sets the public fields before the dialog is shown;
 * a menu the system recreates without them closes.
 * Item keys go into menuItems in display order, so a click index maps straight to a key.
 */
public class ForumMenuDialogFragment extends AppCompatDialogFragment implements
    DialogInterface.OnClickListener {
    /**
     * Keys the caller places here before showing stay first, since onCreateDialog only appends.
     * onClick and MenuAdapter both index into this list, so it must not change while the dialog is
     * open.
     */
    public ArrayList<String> menuItems = new ArrayList<>();
    public Context context;
    /**
     * Row index passed to the host's sort and expand queries and actions.
     */
    public int position;
    public View anchorView;
    public ForumMenuCallback host;
    /**
     * Usually a TapatalkForum; the forum-only actions check its type and do nothing for anything
     * else.
     */
    public Object target;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the adapter position, equal to the key's index in menuItems because MenuAdapter
        // lists the keys in the same order.
        switch (menuItems.get(which)) {
            case "leave":
            case "delete":
                // Both keys open a yes/no confirmation rather than acting at once; the unfollow
                // itself is left to the yes listener, which receives this fragment.
                if (target instanceof TapatalkForum){
                    TapatalkForum forum = (TapatalkForum)target;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.unfollow_title,forum.getName()));
                    builder.setPositiveButton(context.getString(R.string.yes), new UnfollowConfirmListener(this));

                    builder.setNegativeButton(context.getString(R.string.no), new DismissDialogListener());
                    ForumStatus status = util.ForumStatusManager.Holder.INSTANCE.getForumStatus(forum.getId());
                    // The extra tip appears only when the forum's stage flag is set and a cached
                    // status exists and reports a login. A forum with no cached status gets just
                    // the title and buttons.
                    if (forum.isTtgStageOver1() && status != null && status.isLogin())
                        builder.setMessage(context.getString(R.string.leave_forum_tip));
                    builder.create().show();
                }
                break;
            case "addmore":
                host.addMore();
                break;
            case "move_to_top":
                // Sorting needs a host that implements SortableForumMenuCallback; with a plain
                // ForumMenuCallback the item does nothing.
                if (host instanceof SortableForumMenuCallback && target instanceof TapatalkForum){
                    ((SortableForumMenuCallback) host).moveToTop((TapatalkForum) target,position);
                }
                break;
            case "move_to_end":
                if (host instanceof SortableForumMenuCallback && target instanceof TapatalkForum){
                    ((SortableForumMenuCallback) host).moveToEnd((TapatalkForum) target,position);
                }
                break;
            case "expand":
            case "collapse":
                // Unlike the move items, the target is passed whatever its type, so non-forum rows
                // can be expanded too.
                if (host instanceof SortableForumMenuCallback){
                    ((SortableForumMenuCallback) host).toggleExpand(position,this.target);
                }
                break;
            case "share":
                if (target instanceof TapatalkForum){
                    TapatalkForum tapatalkForum = (TapatalkForum) target;
                    // The shared text is a forum link built from the forum id alone.
                    String url = "https://www.tapatalk.com/forum/" + tapatalkForum.getId();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                    // Started on the stored context, not the fragment's activity; the chooser lets
                    // the user pick the receiving app.
                    context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share)));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no context the fields were not set, for example after the system recreated the
        // fragment. Turning off showsDialog keeps the fragment from building a dialog from null
        // fields. dismissAllowingStateLoss then removes it even if state was already saved.
        if (context == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        TapatalkForum tapatalkForum = null;
        if (target instanceof TapatalkForum){
            tapatalkForum = (TapatalkForum) target;
        }
        // A non-forum target gets an empty title.
        String name = tapatalkForum != null ? tapatalkForum.getName() : "";
        // Items are added in a fixed order: move to top, move to end, expand or collapse, share,
        // delete.
        if (host instanceof SortableForumMenuCallback){
            // A row the host reports as first gets no move to top, and one reported as last gets
            // no move to end. A lone row that is both gets neither.
            if (!((SortableForumMenuCallback) host).isTop(position)){
                menuItems.add("move_to_top");

            }
            if (!((SortableForumMenuCallback) host).isEnd(position)){
                menuItems.add("move_to_end");
            }
            if (((SortableForumMenuCallback) host).canExpand(position)){
                if (((SortableForumMenuCallback) host).isExpanded(position)){
                    menuItems.add("collapse");
                }else {
                    menuItems.add("expand");
                }
            }
        }
        menuItems.add("share");
        // Unfollow is offered to a non-owner who is not signed in as SSO admin on a forum whose
        // stage flag is set, or on any forum where isTtm is true. Example: an owner's forum at the
        // top with isTtm false and no expand support yields [move_to_end, share].
        if (tapatalkForum != null && ((!tapatalkForum.isOwner() && tapatalkForum.getSsoStatus() != SsoStatus.ErrorStatus.SSO_SUCCESS_ADMIN && tapatalkForum.isTtgStageOver1()) || tapatalkForum.isTtm())){
            menuItems.add("delete");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(name);
        // Passing this as the listener routes each click to onClick with the adapter position.
        builder.setAdapter(new MenuAdapter(), this);

        return builder.create();
    }

    /**
     * Supplies one row per key, reading menuItems live, so every key appended before the dialog is
     * shown is listed.
     */
    public final class MenuAdapter extends BaseAdapter {
        public final class MenuItemViewHolder {
            public final TextView textView;

            public MenuItemViewHolder(TextView textView) {
                this.textView = textView;
            }
        }

        @Override
        public final int getItemViewType(int i) {
            // All rows share one layout, so a single view type lets the list recycle any row into
            // any slot.
            return 0;
        }

        @Override
        public final int getViewTypeCount() {
            return 1;
        }

        @Override
        public final int getCount() {
            return menuItems.size();
        }

        @Override
        public final Object getItem(int i) {
            return menuItems.get(i);
        }

        @Override
        public final long getItemId(int i) {
            return i;
        }

        @Override
        public final View getView(int i, View view, ViewGroup view_group) {
            MenuAdapter.MenuItemViewHolder holder;
            if (view == null) {
                // The layout's root must be a TextView, since it is cast directly. The holder is
                // stored as the tag so recycled rows skip the cast.
                view = LayoutInflater.from(getActivity())
                    .inflate(com.ixvetec.build_750.R.layout.forummenuitem, view_group, false);
                holder = new MenuAdapter.MenuItemViewHolder((TextView) view);

                view.setTag(holder);
            } else {
                holder = (MenuAdapter.MenuItemViewHolder) view.getTag();
            }

            TextView textView = holder.textView;
            String str = "";
            int icon = -1;

            // A null key is treated as empty and falls to default, leaving the label blank.
            switch (menuItems.get(i) != null ? menuItems.get(i) : "") {
                case "move_to_top":
                    // getThemeResource chooses between the normal and the _dark drawable passed to
                    // it.
                    icon = ActivityUtils.getThemeResource(context, com.ixvetec.build_750.R.drawable.move_to_top,com.ixvetec.build_750.R.drawable.move_to_top_dark);
                    str = getResources().getString(R.string.move_to_top);
                    break;
                case "share":
                    icon = ActivityUtils.getThemeResource(context, com.ixvetec.build_750.R.drawable.menu_share,com.ixvetec.build_750.R.drawable.menu_share_dark);
                    str = getResources().getString(R.string.share);
                    break;
                case "addmore":
                    icon = ActivityUtils.getThemeResource(context, com.ixvetec.build_750.R.drawable.menu_add_more,com.ixvetec.build_750.R.drawable.menu_add_more_dark);
                    str = getResources().getString(R.string.favforum_add_more);
                    break;
                case "delete":
                    // delete and leave share the unfollow icon but show different labels.
                    icon = ActivityUtils.getThemeResource(context, com.ixvetec.build_750.R.drawable.menu_unfollow,com.ixvetec.build_750.R.drawable.menu_unfollow_dark);
                    str = getResources().getString(R.string.feedcard_dialog_unfollow);
                    break;
                case "move_to_end":
                    icon = ActivityUtils.getThemeResource(context, com.ixvetec.build_750.R.drawable.move_to_end,com.ixvetec.build_750.R.drawable.move_to_end_dark);
                    str = getResources().getString(R.string.move_to_end);
                    break;
                case "expand":
                    icon = ActivityUtils.getThemeResource(context, com.ixvetec.build_750.R.drawable.ic_menu_expand,com.ixvetec.build_750.R.drawable.ic_menu_expand_dark);
                    str = getResources().getString(R.string.favforum_dialog_expand_subscribe);
                    break;
                case "collapse":
                    icon = ActivityUtils.getThemeResource(context, com.ixvetec.build_750.R.drawable.ic_menu_collapse,com.ixvetec.build_750.R.drawable.ic_menu_collapse_dark);
                    str = getResources().getString(R.string.favforum_dialog_collapse_subscribe);
                    break;
                case "leave":
                    icon = ActivityUtils.getThemeResource(context, com.ixvetec.build_750.R.drawable.menu_unfollow,com.ixvetec.build_750.R.drawable.menu_unfollow_dark);
                    str = getResources().getString(R.string.leave);
                    break;
                default:
                    break;
            }

            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon,0,0,0);
            // The icon-to-text gap is 20 dp converted to pixels for the device density.
            textView.setCompoundDrawablePadding(DensityUtils.dpToPx(context,20.0F));
            textView.setText(str);

            return view;
        }
    }
}
