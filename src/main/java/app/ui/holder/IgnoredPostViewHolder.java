/*
 * Holds a RecyclerView row with a description text and an underlined "view" link. Tapping the link
 * asks the listener to expand the item at this holder's adapter position, but only if the listener
 * also implements ExpandListener.
 */
package app.ui.holder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvetec.build_750.R;

import compat.ContextColors;
import listener.ExpandListener;
import listener.ItemListener;
import util.ThemeUtils;

public final class IgnoredPostViewHolder extends RecyclerView.ViewHolder {
    public final ItemListener listener;

    public final TextView ignoredText;

    public IgnoredPostViewHolder(final View itemView, final ItemListener listener) {
        super(itemView);
        Context context = itemView.getContext();

        this.listener = listener;

        ignoredText = itemView.findViewById(R.id.post_ignored_disc);

        TextView expandView = itemView.findViewById(R.id.post_ignored_expand);
        expandView.setText(Html.fromHtml("<u>" + context.getString(com.tapatalk.iap.R.string.view) + "</u>"));
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any other listener makes the tap a no-op. getAdapterPosition returns
                // RecyclerView.NO_POSITION (-1) while the holder is being removed or rebound.
                if (listener instanceof ExpandListener) {
                    ((ExpandListener) listener).onExpand(getAdapterPosition());
                }
            }
        });
        // Only the light theme recolours both texts; under the dark theme they keep their layout
        // colours.
        if (!ThemeUtils.isDarkTheme(context)) {
            ignoredText.setTextColor(ContextColors.getColor(context, com.tapatalk.iap.R.color.text_gray_cc));
            expandView.setTextColor(ContextColors.getColor(context, com.tapatalk.iap.R.color.text_gray_cc));
        }
    }
}
