/*
 * Acts as an RxJava action that pushes a single themed search-icon drawable, built from the
 * activity's context, into the given Emitter and then completes it.
 */
package app.sidemenu;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.ixvetec.build_750.R;

import rx.Emitter;
import rx.functions.Action1;

import tf.ThemeUtil;

public final class SearchIconEmitter implements Action1 {
    public final SlidingMenuActivity activity;

    public SearchIconEmitter(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object emitter) {
        // The argument must be an rx Emitter; any other object fails this cast.
        Emitter observer = (Emitter)emitter;
        observer.onNext(ThemeUtil.getThemedDrawable(this.activity.context, R.drawable.ic_menu_search_dark));
        observer.onCompleted();
    }
}
