/*
 * Shows the holder's options in a dialog titled with the field's name and writes the choice back
 * to the holder.
 */
package app.register;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixvetec.build_750.R;

/** The option chooser: several choices for check boxes, one for radio and drop-down fields. */
public final class OptionClickListener implements View.OnClickListener {

    public final RequiredFieldHolder holder;

    public OptionClickListener(RequiredFieldHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        RequiredFieldHolder.OptionSelector selector = holder.optionAdapter;
        AlertDialog.Builder builder = new AlertDialog.Builder(holder.activity).setTitle(holder.field.name);
        if (holder.field.isCheckBoxType()) {
            // Ticks change selector.checked in place as they happen. The field's text is rebuilt
            // from those flags only when OK is pressed.
            builder.setMultiChoiceItems(selector.labels(), selector.checked, (dialog, which, checked) -> selector.checked[which] = checked)
                    .setPositiveButton(R.string.ok, (dialog, which) -> holder.setCheckboxValue());
        } else {
            // A single choice stores its index, shows that option's label in the field, and closes
            // the dialog at once, with no OK button.
            builder.setSingleChoiceItems(selector.labels(), selector.selected, (dialog, which) -> {
                selector.selected = which;
                holder.valueInput.setText(selector.options.get(which).label);
                dialog.dismiss();
            });
        }
        builder.show();
    }
}
