/*
 * Opens a date picker seeded from the stored birthday and writes the chosen date back to the
 * holder and its text field.
 */
package app.register;

import android.app.DatePickerDialog;
import android.view.View;

import util.DateFormatUtils;

/** A date picker for the birthday field; the chosen date is written in the field's format. */
public final class BirthdayClickListener implements View.OnClickListener {

    public final RequiredFieldHolder holder;

    public BirthdayClickListener(RequiredFieldHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // With nothing stored yet (zeros), the picker opens on 1 January 1990.
        new DatePickerDialog(holder.activity, (picker, year, month, day) -> {
            holder.birthYear = year;
            // The picker counts months from 0, so the stored month is one higher. Choosing 5 March
            // 2001 gives month 2, birthMonth 3, and the parts {"5", "3", "2001"} in day, month,
            // year order.
            holder.birthMonth = month + 1;
            holder.birthDay = day;
            holder.valueInput.setText(DateFormatUtils.formatDate(holder.field.format,
                    new String[]{String.valueOf(day), String.valueOf(month + 1), String.valueOf(year)}));
        }, holder.birthYear > 0 ? holder.birthYear : 1990, holder.birthMonth > 0 ? holder.birthMonth - 1 : 0,
                holder.birthDay > 0 ? holder.birthDay : 1).show();
    }
}
