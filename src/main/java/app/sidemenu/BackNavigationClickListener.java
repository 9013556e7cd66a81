/*
 * Walks the view's context out of any wrappers to its Activity and sends that Activity a back
 * press.
 */
package app.sidemenu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/** The toolbar's back arrow goes back in its screen. */
public final class BackNavigationClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // Views under themed wrappers hold a ContextWrapper rather than the Activity; the loop
        // stops at the first Activity, and the cast after it needs one to be found.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ((Activity) context).onBackPressed();
    }
}
