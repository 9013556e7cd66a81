/*
 * Builds the notification list from a shared items list, two flags and a hint. With items, it
 * shows one row each and, while loading and the fragment still expects data, a trailing progress
 * row. With none, it shows a single placeholder or hint row. Clicks, long clicks and the action
 * area call back into NotificationFragment by adapter position, and NotificationStyler colours the
 * author. Each show, hide or set method changes its field and redraws the whole list.
 */
package app.notification;

import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.ixvetec.build_750.R;

import java.util.ArrayList;

import activity.ActionBarHost;
import imageloader.AvatarLoader;

/**
 * The notification rows, then a loading row while fresh rows load; with no rows, the placeholder
 * or the empty hint.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types. The placeholder view is also built for any type the other branches don't match.
     */
    public static final int TYPE_ROW = 0;
    public static final int TYPE_PLACEHOLDER = 1;
    public static final int TYPE_LOADING = 2;
    public static final int TYPE_HINT = 3;

    public final ActionBarHost activity;
    public final NotificationFragment fragment;
    /**
     * Kept by reference, so rows come from whatever the owner puts in this list; getItems returns
     * the same list.
     */
    public final ArrayList<Object> items;
    public final NotificationStyler styler;
    public boolean placeholder;
    public boolean loading;
    public String emptyHint;

    public NotificationAdapter(ActionBarHost activity, NotificationFragment fragment, ArrayList<Object> items) {
        this.activity = activity;
        this.fragment = fragment;
        this.items = items;
        this.styler = new NotificationStyler(activity);
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    /** A placeholder row while nothing is there yet. */
    public void showPlaceholder() {
        placeholder = true;
        notifyDataSetChanged();
    }

    public void hidePlaceholder() {
        placeholder = false;
        notifyDataSetChanged();
    }

    /** A loading row after the rows, until the answer comes. */
    public void showLoading() {
        loading = true;
        notifyDataSetChanged();
    }

    public void hideLoading() {
        loading = false;
        notifyDataSetChanged();
    }

    /** The hint, a string resource's name, shown while there are no rows. */
    public void setEmptyHint(String hint) {
        emptyHint = hint;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no items, one row shows if the placeholder is on or a hint is set, and the
        // placeholder wins the type. With the placeholder off and a hint set, the count is 1 and
        // the row is the hint.
        if (items.isEmpty()) {
            return placeholder || emptyHint != null ? 1 : 0;
        }
        // The loading row is added only while loading and when the fragment's hasNoData is false.
        // Ten items while loading give 11 rows, with the progress row at position 10.
        return items.size() + (loading && !fragment.hasNoData ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return placeholder ? TYPE_PLACEHOLDER : TYPE_HINT;
        }
        // Any position past the items is the loading row.
        return position < items.size() ? TYPE_ROW : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_ROW) {
            final NotificationStyler.SubscriptionViewHolder holder = new NotificationStyler.SubscriptionViewHolder(
                    LayoutInflater.from(activity).inflate(R.layout.notification_subscription_item, parent, false));
            // Positions are read at click time, not bind time, so they follow inserts and
            // removals. getAdapterPosition can return NO_POSITION (-1) during layout changes.
            holder.itemView.setOnClickListener(v -> fragment.onItemClick(holder.getAdapterPosition()));
            // The long click is always consumed.
            holder.itemView.setOnLongClickListener(v -> {
                fragment.onItemLongClick(holder.getAdapterPosition());
                return true;
            });
            // The display area has its own action, apart from the row click.
            holder.displayItemLayout.setOnClickListener(v -> fragment.onItemAction(holder.getAdapterPosition()));
            return holder;
        } else if (viewType == TYPE_LOADING) {
            view = new ProgressBar(activity);
        } else if (viewType == TYPE_HINT) {
            view = new TextView(activity);
            view.setPadding(48, 96, 48, 96);
            ((TextView) view).setGravity(android.view.Gravity.CENTER);
        } else {
            view = new View(activity);
            view.setMinimumHeight(activity.getResources().getDimensionPixelSize(R.dimen.notification_placeholder_height));
            view.setBackgroundResource(R.color.background_gray_l);
        }
        // The rows that are not notifications get full-width layout params so they stretch across
        // the list.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A plain holder, since only the hint among these rows has anything bound.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == TYPE_HINT) {
            ((TextView) viewHolder.itemView).setText(activity.getResources()
                    .getIdentifier(emptyHint, "string", activity.getPackageName()));
            return;
        }
        // Placeholder and loading rows have nothing to bind.
        if (!(viewHolder instanceof NotificationStyler.SubscriptionViewHolder)) {
            return;
        }
        NotificationStyler.SubscriptionViewHolder holder = (NotificationStyler.SubscriptionViewHolder) viewHolder;
        NotificationData item = (NotificationData) items.get(position);
        holder.notificationData = item;
        // Author and title are HTML-escaped before being joined, so only the styler's colour
        // markup is read as HTML.
        holder.titleView.setText(Html.fromHtml(styler.applyTextColor(TextUtils.htmlEncode(item.author))
                + " " + TextUtils.htmlEncode(item.title)));
        // The timestamp is taken as seconds and scaled to the milliseconds the relative time
        // needs.
        holder.timeView.setText(DateUtils.getRelativeTimeSpanString(item.timestamp * 1000));
        holder.forumNameView.setText(item.forumName);
        holder.unreadIcon.setVisibility(item.isUnread() ? View.VISIBLE : View.GONE);
        AvatarLoader.loadIcon(item.forumName, item.forumIconUrl, holder.forumIcon, R.drawable.tapatalk_icon_gray);
        // Up to six avatars show. Extra slots are hidden, and each shown slot loads its image with
        // the default avatar as fallback.
        ImageView[] icons = {holder.userIcon1, holder.userIcon2, holder.userIcon3, holder.userIcon4, holder.userIcon5, holder.userIcon6};
        for (int i = 0; i < icons.length; i++) {
            icons[i].setVisibility(i < item.userIcons.size() ? View.VISIBLE : View.GONE);
            if (i < item.userIcons.size()) {
                AvatarLoader.loadIcon(null, item.userIcons.get(i), icons[i], R.drawable.default_profile_avatar);
            }
        }
        holder.userInfoLayout.setVisibility(item.userIcons.isEmpty() ? View.GONE : View.VISIBLE);
        // The count appears only past six avatars: nine users show six icons and "+3". With six or
        // fewer, the text is still set but hidden.
        holder.userCountView.setVisibility(item.userIcons.size() > icons.length ? View.VISIBLE : View.GONE);
        holder.userCountView.setText("+" + (item.userIcons.size() - icons.length));
    }
}
