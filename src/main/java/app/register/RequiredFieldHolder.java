/*
 * Holds one custom registration field's input row and what the user has chosen for it. The option
 * dialogs write into an OptionSelector, and the value methods read that selector back as shown
 * text or as the value the form sends. The holder's options and the selector's options are indexed
 * together, so they must list the same options in the same order.
 */
package app.register;

import android.app.Activity;
import android.widget.EditText;

import com.tapatalk.base.model.CustomRegisterField;

import java.util.ArrayList;

/** A custom field's row on the registration form, with its options and what is chosen. */
public class RequiredFieldHolder {

    public final Activity activity;
    public final CustomRegisterField field;
    public final ArrayList<FieldOption> options = new ArrayList<>();
    public EditText valueInput;
    /**
     * Must be set before any value method runs, since each one reads it.
     */
    public OptionSelector optionAdapter;
    public int selectedIndex = -1;
    /**
     * Zero means no birthday has been chosen yet.
     */
    public int birthDay;
    public int birthMonth;
    public int birthYear;

    public RequiredFieldHolder(Activity activity, CustomRegisterField field) {
        this.activity = activity;
        this.field = field;
    }

    public static class FieldOption {
        public String value;
        public String label;
    }

    /** The options on offer and which are chosen: one (selected) or, for check boxes, several (checked). */
    public class OptionSelector {
        public final ArrayList<FieldOption> options;
        public final boolean[] checked;
        public int selected = -1;

        public OptionSelector(ArrayList<FieldOption> options) {
            this.options = options;
            // One flag per option, all false at first.
            this.checked = new boolean[options.size()];
        }

        public OptionSelector(ArrayList<FieldOption> options, ArrayList<Integer> checkedItems) {
            this(options);
            // Each index must lie within the options, or the array write throws.
            for (int index : checkedItems) {
                checked[index] = true;
            }
        }

        public OptionSelector(ArrayList<FieldOption> options, int selected) {
            this(options);
            this.selected = selected;
        }

        public String[] labels() {
            String[] labels = new String[options.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = options.get(i).label;
            }
            return labels;
        }
    }

    /** Shows the checked options' labels. */
    public void setCheckboxValue() {
        valueInput.setText(join(true, ", "));
    }

    /** The checked options' values, as the form sends them. */
    public String checkboxValue() {
        return join(false, "|");
    }

    /** The chosen option's value, or "". */
    public String selectedValue() {
        // A selected value of -1 means nothing is chosen and yields "".
        return optionAdapter.selected < 0 ? "" : options.get(optionAdapter.selected).value;
    }

    /**
     * Walks the checked flags in option order and puts the separator only between picked items.
     * With options A, B, C (values a, b, c) and B and C checked, the labels give "B, C" and the
     * values give "b|c"; with none checked the result is "".
     */
    private String join(boolean labels, String separator) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < options.size(); i++) {
            if (optionAdapter.checked[i]) {
                text.append(text.length() > 0 ? separator : "").append(labels ? options.get(i).label : options.get(i).value);
            }
        }
        return text.toString();
    }
}
