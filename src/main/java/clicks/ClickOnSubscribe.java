/*
 * Turns each click on the view into a null item for the subscriber. Subscribing replaces the
 * view's click listener, and the stream never completes.
 */
package clicks;

import android.view.View;

import rx.Observable;
import rx.Subscriber;

/** The view's clicks, as a stream. */
public class ClickOnSubscribe implements Observable.OnSubscribe<Void> {

    public final View view;

    public ClickOnSubscribe(View view) {
        this.view = view;
    }

    @Override
    public void call(Subscriber<? super Void> subscriber) {
        view.setOnClickListener(v -> subscriber.onNext(null));
    }
}
