/*
 * Adapts a list of TabItem entries to the side-menu ListView, inflating one row per item with its
 * display name and icon. Rows are reused through a TabHolder kept in each view's tag. The first
 * row is always drawn as selected, with its selected icon and a theme-dependent highlight. Every
 * other row gets the theme's selectable background and its normal icon.
 */
package app.sidemenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItem;
import com.ixvetec.build_750.R;

import java.util.ArrayList;
import java.util.List;

import util.ColorResolver;

public final class TabMenuAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public final List<TabItem> items;
    public final Context context;

    public final class TabHolder {
        public TextView name;
        public ImageView logo;
    }

    public TabMenuAdapter(SlidingMenuActivity activity, ArrayList<TabItem> listData) {
        super();
        this.items = listData;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = activity;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and items is never read.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a row slot rather than a particular tab.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabHolder holder = null;
        // A recycled view is reused only if its tag is a TabHolder; any other view is replaced by
        // a newly inflated row.
        if (convertView == null || !(convertView.getTag() instanceof TabHolder)) {
            holder = new TabHolder();
            convertView = inflater.inflate(R.layout.ics_tab_menu, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tab_name);
            holder.logo = (ImageView) convertView.findViewById(R.id.tab_logo);
            convertView.setTag(holder);
        } else {
            holder = (TabHolder) convertView.getTag();
        }
        TabItem page = items.get(position);
        holder.name.setText(page.getDisplayName());

        // Row 0 always gets the selected look. Because rows are recycled, both branches must reset
        // the background and the icon.
        if (position == 0) {
            convertView.setBackgroundResource(ColorResolver.pickByTheme(context, R.color.ics_menu_selected_light, R.color.ics_menu_selected_dark));
            holder.logo.setImageResource(page.getIconSelected());
        } else {
            Drawable drawable = null;
            // If the theme lookup throws, drawable stays null and null is passed as the row
            // background.
            try {
                int[] attrs = {android.R.attr.selectableItemBackground};
                TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs);
                drawable = typedArray.getDrawable(0);
                typedArray.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ColorResolver.setBackground(convertView, drawable);
            holder.logo.setImageResource(page.getIconRes());
        }
        return convertView;
    }
}
