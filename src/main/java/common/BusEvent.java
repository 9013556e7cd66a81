package common;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An event on the app's bus: an action name with parameters. Listeners (the base fragments and the
 * screens that show what an event changes) register here; EventBusUtils posts.
 */
public class BusEvent {

    public interface Listener {
        void onEvent(BusEvent event);
    }

    public static final List<Listener> listeners = new ArrayList<>();

    public final String action;
    public final HashMap<String, Object> params = new HashMap<>();

    public BusEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    /**
     * Hands the event to every listener on the main thread, in the order they registered.
     */
    public static void post(final BusEvent event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> post(event));
            return;
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onEvent(event);
        }
    }
}
