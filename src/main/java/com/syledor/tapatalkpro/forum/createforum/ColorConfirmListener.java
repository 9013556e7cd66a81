/*
 * Runs when the colour dialog's OK is pressed. It passes the hexColors and colors entries at the
 * adapter's selected position to the picker's listener.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.DialogInterface;

/** OK hands the checked colour on as the selected one. */
public class ColorConfirmListener implements DialogInterface.OnClickListener {

    public final ColorPicker picker;

    public ColorConfirmListener(ColorPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int position = picker.colorAdapter.selectedPosition;
        // A negative position means no swatch is checked, and the listener is not called.
        if (position >= 0) {
            picker.listener.onColorSelected(picker.hexColors.get(position), picker.colors.get(position));
        }
    }
}
