/*
 * Holds a breadcrumb row for a RecyclerView. The constructor keeps the context, a layout inflater,
 * the LinearLayout container and the item listener, and sets the row background according to the
 * theme.
 */
package app.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvetec.build_750.R;

import listener.ItemListener;
import util.ThemeUtils;

public final class BreadcrumbViewHolder extends RecyclerView.ViewHolder {
    public final Context context;
    public final LayoutInflater inflater;
    public final LinearLayout breadcrumbList;
    public final ItemListener listener;

    public BreadcrumbViewHolder(final View itemView, ItemListener listener) {
        super(itemView);
        context = itemView.getContext();
        // The inflater comes from the item view's own context, so views inflated with it use this
        // row's theme.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView.setBackgroundResource(ThemeUtils.isDarkTheme(context) ?
                    R.color.gray_f4f4 : R.color.background_gray_1c);
        breadcrumbList = itemView.findViewById(R.id.breadcrumb_list);
        this.listener = listener;
    }
}
