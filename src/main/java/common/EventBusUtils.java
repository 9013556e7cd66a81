package common;

/**
 * The app's bus posts.
 */
public final class EventBusUtils {

    /** Posts an event that carries only its action. */
    public static void post(String action) {
        post(new BusEvent(action));
    }

    /** Asks the lists of followed forums to load again. */
    public static void updateForumList() {
        post("com.syledor.tapatalkpro.activity|update_forum_list");
    }

    /** Posts the event to every bus listener. */
    public static void post(BusEvent event) {
        BusEvent.post(event);
    }
}
