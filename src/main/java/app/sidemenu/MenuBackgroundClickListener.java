package app.sidemenu;

import android.view.View;

/** Keeps taps on the menu's background from reaching the screen under it. */
public final class MenuBackgroundClickListener implements View.OnClickListener {

    /**
     * Doing nothing is the point. The clickable view takes the tap itself.
     */
    @Override
    public void onClick(View view) {
    }
}
