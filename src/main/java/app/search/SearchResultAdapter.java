/*
 * Feeds an expandable list whose groups are the raw entries of data: the marker string for
 * clearing history, other strings for past keywords, and TopicReplyItem results whose matching
 * replies are the children. Each entry's view type is derived from its content. Group binding
 * routes taps either to the history and remove listeners by position or to the fragment's card
 * action with the topic, and child binding shows a reply with the keyword in bold. Taps never
 * toggle groups, and reset empties data and refreshes the whole list.
 */
package app.search;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixvetec.build_750.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.tapatalk.postlib.model.TopicReplyInfoBean;

import java.util.ArrayList;

import lc.OnItemActionListener;

/**
 * The search history (keywords, then the clear-history row, group types 1 and 0) and the results
 * (type 2): topics, each with its matching replies under it.
 */
public class SearchResultAdapter extends AbstractExpandableItemAdapter<SearchResultAdapter.Holder, SearchResultAdapter.Holder> {

    /**
     * Entries must be Strings or TopicReplyItems: any other type is bound as a result and its cast
     * fails.
     */
    public final ArrayList data = new ArrayList();
    public final ForumSearchActivity activity;
    public final RecyclerViewExpandableItemManager expandableItemManager;
    public final SearchFragmentBase fragment;
    public final OnItemActionListener historyListener;
    public final OnItemActionListener removeListener;
    public boolean showingHistory;
    public String keyword;

    public SearchResultAdapter(ForumSearchActivity activity, RecyclerViewExpandableItemManager expandableItemManager,
                               SearchFragmentBase fragment, OnItemActionListener historyListener, OnItemActionListener removeListener) {
        this.activity = activity;
        this.expandableItemManager = expandableItemManager;
        this.fragment = fragment;
        this.historyListener = historyListener;
        this.removeListener = removeListener;
        // Stable ids let the expandable manager track rows across changes; they come from
        // getGroupId and getChildId.
        setHasStableIds(true);
    }

    public static class Holder extends AbstractExpandableItemViewHolder {
        public final TextView author;
        public final TextView text;
        public final View remove;

        public Holder(View view) {
            super(view);
            author = view.findViewById(R.id.search_item_author);
            text = view.findViewById(R.id.search_item_text);
            remove = view.findViewById(R.id.search_item_remove);
        }
    }

    /** Empties the list. */
    public void reset() {
        data.clear();
        showingHistory = false;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildCount(int group) {
        // Only results have children, one per matching reply; history rows have none.
        return data.get(group) instanceof TopicReplyItem ? ((TopicReplyItem) data.get(group)).replies.size() : 0;
    }

    @Override
    public long getGroupId(int group) {
        // Masks the entry's hash to a non-negative id; equal entries, such as two identical
        // keyword strings, share one id.
        return data.get(group).hashCode() & 0x7ffffff;
    }

    @Override
    public long getChildId(int group, int child) {
        // A child's id is its position within its group.
        return child;
    }

    @Override
    public int getGroupItemViewType(int group) {
        Object item = data.get(group);
        // The marker is tested first because it is also a String; e.g. "type_clear_history" gives
        // 0, "cats" gives 1 and a TopicReplyItem gives 2.
        return "type_clear_history".equals(item) ? 0 : item instanceof String ? 1 : 2;
    }

    @Override
    public Holder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.search_item, parent, false));
    }

    @Override
    public Holder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(activity).inflate(R.layout.search_item, parent, false));
        // Indents replies by 96 pixels under their topic.
        holder.itemView.setPadding(96, 0, 0, 0);
        return holder;
    }

    @Override
    public void onBindGroupViewHolder(Holder holder, int group, int viewType) {
        Object item = data.get(group);
        holder.author.setVisibility(View.GONE);
        // Only keyword rows (type 1) show the remove button.
        holder.remove.setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);
        // Listeners capture the position at bind time and report it until the row is bound again.
        holder.remove.setOnClickListener(v -> removeListener.onItemAction(group, v));
        if (viewType == 2) {
            TopicReplyItem result = (TopicReplyItem) item;
            holder.text.setText(result.topic.title);
            holder.itemView.setOnClickListener(v -> fragment.onCardAction(CardActionName.DiscussionCard_ItemClickAction, result.topic));
        } else {
            holder.text.setText(viewType == 0 ? activity.getString(R.string.clear_search_history) : (String) item);
            // The clear-history row and the keyword rows both go to historyListener with their
            // position.
            holder.itemView.setOnClickListener(v -> historyListener.onItemAction(group, v));
        }
    }

    /** A reply: its author (whose tap opens the profile) and its text with the keyword in bold. */
    @Override
    public void onBindChildViewHolder(Holder holder, int group, int child, int viewType) {
        TopicReplyItem result = (TopicReplyItem) data.get(group);
        TopicReplyInfoBean reply = result.replies.get(child);
        SpannableString text = new SpannableString(reply.shortContent);
        // Finds the first case-insensitive match; e.g. shortContent "Hello World" with keyword
        // "world" gives 6, and a bold span over 6 to 11. A null or empty keyword, or no match,
        // leaves the text plain.
        int at = keyword == null || keyword.isEmpty() ? -1 : reply.shortContent.toLowerCase().indexOf(keyword.toLowerCase());
        if (at >= 0) {
            text.setSpan(new StyleSpan(Typeface.BOLD), at, at + keyword.length(), 0);
        }
        holder.text.setText(text);
        holder.author.setText(reply.userName);
        holder.author.setVisibility(View.VISIBLE);
        holder.remove.setVisibility(View.GONE);
        // A row tap and an author tap report different card actions for the same reply's topic.
        holder.itemView.setOnClickListener(v -> fragment.onCardAction(CardActionName.DiscussionCard_ReplyArea_ClickAction, reply.topic));
        holder.author.setOnClickListener(v -> fragment.onCardAction(CardActionName.DiscussionCard_ReplyArea_OpenProfileAction, reply.topic));
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(Holder holder, int group, int x, int y, boolean expand) {
        // Refusing every request keeps taps from expanding or collapsing groups; rows handle taps
        // with their own listeners.
        return false;
    }
}
