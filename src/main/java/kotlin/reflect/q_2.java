package kotlin.reflect;

import common.BusEvent;

/**
 * The app's bus posts (its name stands under a library package in the first commit).
 */
public final class q_2 {

    /** Posts an event that carries only its action. */
    public static void J(String action) {
        K(new BusEvent(action));
    }

    /** Asks the lists of followed forums to load again. */
    public static void U() {
        J("com.syledor.tapatalkpro.activity|update_forum_list");
    }

    /** Posts the event to every bus listener. */
    public static void K(BusEvent event) {
        BusEvent.post(event);
    }
}
