package loader;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Emits the page that the loader fetches from the URL, or the failure.
 */
public class NotificationLoadOnSubscribe implements Action1<Emitter<Object>> {

    public final NotificationLoader loader;
    public final String url;

    public NotificationLoadOnSubscribe(NotificationLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    @Override
    public void call(Emitter<Object> emitter) {
        // A success gives one page, then completion. Any exception from load, including a refused
        // request, gives only onError.
        try {
            emitter.onNext(loader.load(url));
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
