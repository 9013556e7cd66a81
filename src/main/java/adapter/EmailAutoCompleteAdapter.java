/*
 * Offers full addresses to a dropdown. Each filtering pass walks the domain list, keeps the typed
 * part before '@' and matches the part after it as a prefix, building one address per matching
 * domain. Publishing then replaces the adapter's list with these offers. The domain list is held
 * as given and read again on every pass.
 */
package adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

/** Completes an email's domain: "anna@g" offers "anna@gmail.com" and the like. */
public class EmailAutoCompleteAdapter extends ArrayAdapter<String> {

    public final ArrayList<String> domains;

    public EmailAutoCompleteAdapter(Context context, ArrayList<String> domains) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        this.domains = domains;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence typed) {
                ArrayList<String> offers = new ArrayList<>();
                String text = typed == null ? "" : typed.toString();
                int at = text.indexOf('@');
                for (String domain : domains) {
                    if (!text.isEmpty() && (at < 0 || domain.startsWith(text.substring(at + 1)))) {
                        offers.add((at < 0 ? text : text.substring(0, at)) + "@" + domain);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = offers;
                results.count = offers.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence typed, FilterResults results) {
                // The old offers are cleared first, so each result replaces the list instead of
                // adding to it.
                clear();
                addAll((ArrayList<String>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
