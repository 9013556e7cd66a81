/*
 * Holds a single TextView row and gives its text the dark_page_color colour when the light theme
 * is active.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;

import compat.ContextColors;
import util.ThemeUtils;

public final class PlainTextViewHolder extends RecyclerView.ViewHolder {
    public final Context context;
    public final TextView text;

    public PlainTextViewHolder(final View itemView) {
        super(itemView);
        context = itemView.getContext();
        // The id resolves through the imported com.facebook.R, not the app's own R class.
        text = itemView.findViewById(R.id.text);
        if (!ThemeUtils.isDarkTheme(context)) {
            text.setTextColor(ContextColors.getColor(context, com.ixvetec.build_750.R.color.dark_page_color));
        }
    }
}
