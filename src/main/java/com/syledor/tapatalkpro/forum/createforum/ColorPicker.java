/*
 * Builds and shows a modal dialog with a four-column grid of 48 preset colours, and reports the
 * user's picks to a ColorPickListener. showColorPicker loads the colours from resources into
 * colors. It then builds hexColors, a list of "#rrggbb" strings with the same indexes. Next it
 * hands colors to a ColorPickerAdapter, whose click listener reaches back into this picker to call
 * the listener with the colour at the tapped index. The OK button and the optional Cancel button
 * go to separate listener classes, each of which receives this picker. An incoming hex string
 * preselects a cell only when it matches an entry exactly.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.view.GridSpacingDecoration;
import com.tapatalk.iap.R;

import java.util.ArrayList;

public final class ColorPicker {
    public final Context context;
    public final ColorPickListener listener;
    public ColorPickerAdapter colorAdapter;
    public RelativeLayout layout;
    public AlertDialog dialog;
    /**
     * Replaced in showColorPicker by the freshly loaded list. The adapter is given this same list
     * object, so an index means the same colour in colors, hexColors and the adapter.
     */
    public ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Appended to by showColorPicker and never cleared, so it lines up index for index with colors
     * only on a picker's first call. SettingsListener creates a new picker for each dialog.
     */
    public final ArrayList<String> hexColors = new ArrayList<>();

    public ColorPicker(Context context, ColorPickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Both callbacks receive the hex string and the packed colour int taken from the same index. A
     * grid tap in the adapter calls onColorConfirmed, not onColorSelected.
     */
    public interface ColorPickListener {
        void onColorSelected(String hexColor, Integer color);
        void onColorConfirmed(String hexColor, Integer color);
    }

    /**
     * selectedColorHex may be null or absent from the palette; then no cell starts checked.
     * isForCreateForum decides whether a Cancel button is added.
     */
    public final void showColorPicker(String selectedColorHex, boolean isForCreateForum) {
        ArrayList<Integer> list = new ArrayList<>();
        // The order of these calls fixes each colour's index. Index 0 comes from a different
        // resource set than the other 47, and the adapter draws a different check mark over it.
        list.add(compat.ContextColors.getColor(context, R.color.background_gray_f8));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color2));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color3));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color4));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color5));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color6));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color7));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color8));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color9));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color10));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color11));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color12));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color13));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color14));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color15));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color16));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color17));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color18));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color19));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color20));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color21));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color22));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color23));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color24));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color25));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color26));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color27));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color28));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color29));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color30));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color31));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color32));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color33));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color34));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color35));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color36));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color37));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color38));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color39));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color40));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color41));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color42));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color43));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color44));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color45));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color46));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color47));
        list.add(compat.ContextColors.getColor(context, com.ixvetec.build_750.R.color.create_color48));

        colors = list;
        // Integer.toHexString gives lowercase digits with no leading zeros. An opaque colour such
        // as 0xFF336699 becomes "ff336699" and then "#336699". A colour with zero alpha yields
        // fewer than 8 digits and is kept unchanged.
        for (Integer color : colors) {
            String colorHex = Integer.toHexString(color);
            // drop the alpha channel
            if (colorHex.length() == 8) {
                colorHex = colorHex.substring(2);
            }
            colorHex = "#" + colorHex;
            hexColors.add(colorHex);
        }
        // The RelativeLayout wrapper exists so the grid can be centred within the dialog's content
        // area.
        layout = new RelativeLayout(context);
        FrameLayout.LayoutParams rLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(rLayout);
        RecyclerView recyclerView = new RecyclerView(context);
        RelativeLayout.LayoutParams rvLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rvLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(recyclerView, rvLayout);

        // The adapter gets the same colors list plus a click listener that holds this picker,
        // which is how a tap reaches listener.
        colorAdapter = new ColorPickerAdapter(context, colors, new ColorItemClickListener(this));

        // Four columns over 48 colours gives 12 rows. The decoration's spanCount is set to the
        // same 4 so its spacing matches the grid.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        GridSpacingDecoration decor = new GridSpacingDecoration();
        // Density-independent sizes are converted to pixels: 5dp at the grid edges and 12dp
        // between cells.
        decor.edgeSpacing = util.DensityUtils.dpToPx(context, 5f);
        int spacing = util.DensityUtils.dpToPx(context, 12f);
        decor.spanCount = 4;
        decor.setSpacing(spacing);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(colorAdapter);
        recyclerView.addItemDecoration(decor);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String txt = context.getResources().getString(R.string.select_a_color);
        builder.setTitle(txt);
        builder.setView(layout);
        // OK goes to ColorConfirmListener, which receives this picker.
        builder.setPositiveButton(R.string.ok, new ColorConfirmListener(this));
        // Not cancelable: the back key and taps outside do not dismiss the dialog, so it closes
        // only through its buttons.
        builder.setCancelable(false);

        // Only the create-forum flow gets a Cancel button; otherwise OK is the only way to close
        // the dialog.
        if (isForCreateForum) {
            builder.setNegativeButton(R.string.cancel, new dialogs.ColorCancelListener(this));
        }
        dialog = builder.show();
        // The match is exact and case-sensitive against the lowercase strings built above, so
        // "#FF0000" would not preselect "#ff0000". notifyDataSetChanged rebinds the cells so that
        // the check mark appears.
        if (hexColors.contains(selectedColorHex)) {
            colorAdapter.selectedPosition = hexColors.indexOf(selectedColorHex);
            colorAdapter.notifyDataSetChanged();
        }
    }
}
