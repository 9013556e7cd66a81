package activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleEventObserver;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import rx.subjects.BehaviorSubject;

/**
 * Base of the app's screens: binds rx work to the activity's lifecycle and takes a layout's
 * toolbar as the action bar.
 */
public class ActionBarHost extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * Replays the latest event, so bindActivity knows the current state at subscribe time.
     */
    public final BehaviorSubject<ActivityEvent> lifecycle = BehaviorSubject.create();

    {
        // Registered in the initializer so it is in place before onCreate. Names lose "ON_":
        // ON_RESUME becomes RESUME. Observers never get ON_ANY.
        getLifecycle().addObserver((LifecycleEventObserver) (owner, event) ->
                lifecycle.onNext(ActivityEvent.valueOf(event.name().substring(3))));
    }

    /** Ends the stream at the lifecycle event that matches the one it was subscribed in. */
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Subscribed after onResume it ends at onPause; subscribed after onCreate it ends at
        // onDestroy.
        return RxLifecycleAndroid.bindActivity(lifecycle);
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
    }

    /** Shows the action bar with its back arrow. */
    public void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Null when no toolbar was set and the theme has no action bar.
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
