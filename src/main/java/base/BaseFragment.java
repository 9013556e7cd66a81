package base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleEventObserver;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import common.BusEvent;

import rx.subjects.BehaviorSubject;

/**
 * Base of the app's fragments: binds rx work to the fragment's lifecycle, listens on the event bus
 * while the fragment exists, and shows or hides its layout's empty view.
 */
public class BaseFragment extends Fragment implements BusEvent.Listener {

    public Context context;
    /**
     * The subject replays the latest event, so bindToLifecycle knows the current state.
     */
    public final BehaviorSubject<FragmentEvent> lifecycle = BehaviorSubject.create();

    {
        // This is registered at construction, so no event is missed. "ON_RESUME" minus "ON_" gives
        // "RESUME", a FragmentEvent name.
        getLifecycle().addObserver((LifecycleEventObserver) (owner, event) ->
                lifecycle.onNext(FragmentEvent.valueOf(event.name().substring(3))));
    }

    /** Ends the stream at the lifecycle event that matches the one it was subscribed in. */
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // A stream subscribed while resumed ends at PAUSE. One subscribed while only created ends
        // at DESTROY.
        return RxLifecycleAndroid.bindFragment(lifecycle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listening lasts from onCreate to onDestroy. The removal keeps the shared list from
        // holding destroyed fragments.
        BusEvent.listeners.add(this);
    }

    @Override
    public void onDestroy() {
        BusEvent.listeners.remove(this);
        super.onDestroy();
    }

    /** Sets up the fragment's views; nothing by default. */
    public void setupViews() {
    }

    /** Shows the layout's empty view (id empty_view) with the image and text. */
    public void showEmptyView(int imageRes, String text) {
        // getView() is null outside the view's life, so call this only while the view exists.
        TextView emptyView = getView().findViewById(com.ixvetec.build_750.R.id.empty_view);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
        emptyView.setText(text);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        getView().findViewById(com.ixvetec.build_750.R.id.empty_view).setVisibility(View.GONE);
    }

    /** Bus events for this fragment; none by default. */
    @Override
    public void onEvent(BusEvent event) {
    }
}
