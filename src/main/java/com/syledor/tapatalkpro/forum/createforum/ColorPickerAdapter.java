/*
 * Binds the colour picker's list of packed colour ints to grid cells, painting each cell's
 * background and showing a check mark only on the cell at selectedPosition. A tap first resolves
 * the cell's current adapter position. It then forwards the colour and its hex string from the
 * owning ColorPicker to that picker's listener as a confirmation. Finally it moves the check mark
 * to that cell and rebinds every cell.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.view.TKSquareImageView;
import com.ixvetec.build_750.R;

import java.util.ArrayList;

public final class ColorPickerAdapter extends RecyclerView.Adapter {

    public final Context context;
    public ArrayList<Integer> colors = new ArrayList<>();
    public final OnColorClickListener listener;
    /**
     * -1 means no cell is checked. ColorPicker sets this for a preselected colour, and a tap sets
     * it to the tapped cell.
     */
    public int selectedPosition = -1;

    /**
     * colors is stored as passed, so it is the picker's own list, and positions here index
     * straight into the picker's colors and hexColors.
     */
    public ColorPickerAdapter(Context context, ArrayList colors, ColorItemClickListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return colors.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ColorViewHolder holder = (ColorViewHolder) viewHolder;
        Integer color = colors.get(position);
        final int selected = selectedPosition;
        TKSquareImageView colorImage = holder.colorView;
        colorImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        colorImage.setBackgroundColor(color);
        ImageView checkView = holder.checkView;
        // Cell 0 gets the dark check drawable and every other cell the light one; the choice
        // depends on the position, not the colour value.
        if (position == 0) {
            checkView.setImageResource(R.drawable.color_select_black);
        } else {
            checkView.setImageResource(R.drawable.color_select_white);
        }
        // Both branches set visibility because holders are recycled: a holder that showed the
        // check for an earlier position must hide it when rebound elsewhere.
        if (position == selected) {
            checkView.setVisibility(View.VISIBLE);
        } else {
            checkView.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.cover_color_item_lay, parent, false);
        final ColorViewHolder holder = new ColorViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 when the holder no longer maps to an item, for
                // example during a data change; such taps are ignored.
                if (holder.getAdapterPosition() >= 0) {
                    int position = holder.getAdapterPosition();
                    if (listener != null) {
                        Integer color = colors.get(position);
                        ColorItemClickListener clickListener = (ColorItemClickListener) listener;
                        if (position >= 0) {
                            // pass the picked color on to the picker's listener
                            ColorPicker picker = clickListener.colorPicker;
                            // The listener is cast back to ColorItemClickListener to reach its
                            // ColorPicker, and the bound check keeps the index inside the picker's
                            // lists.
                            if (position < picker.colors.size()) {
                                Integer pickedColor = picker.colors.get(position);
                                String hexColor = picker.hexColors.get(position);
                                // Each tap reports straight to onColorConfirmed, so the caller
                                // receives the colour as soon as a cell is tapped, before OK is
                                // pressed.
                                picker.listener.onColorConfirmed(hexColor, pickedColor);
                            }
                        }
                    }
                    // The selection is set even when there is no listener; the full rebind clears
                    // the old check mark and draws the new one.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
        return holder;
    }

    public interface OnColorClickListener {
    }

    public static final class ColorViewHolder extends RecyclerView.ViewHolder {
        public final TKSquareImageView colorView;
        public final ImageView checkView;

        public ColorViewHolder(View view) {
            super(view);
            colorView = (TKSquareImageView) view.findViewById(R.id.color_item);
            checkView = (ImageView) view.findViewById(R.id.check);
            // Hidden until onBindViewHolder decides whether this cell is the selected one.
            checkView.setVisibility(View.GONE);
        }
    }
}
