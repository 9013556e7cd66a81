package com.syledor.tapatalkpro.forum.createforum;

/** Ties the swatches to their picker, whose listener gets the tapped colour. */
public class ColorItemClickListener implements ColorPickerAdapter.OnColorClickListener {

    /**
     * Keeps the picker whose listener gets a swatch tap.
     */
    public final ColorPicker colorPicker;

    public ColorItemClickListener(ColorPicker colorPicker) {
        this.colorPicker = colorPicker;
    }
}
