package dialogs;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.createforum.ColorPicker;

/** Cancel closes the colour picker. */
public class ColorCancelListener implements DialogInterface.OnClickListener {

    public final ColorPicker picker;

    public ColorCancelListener(ColorPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        picker.dialog.dismiss();
    }
}
