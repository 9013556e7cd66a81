package androidx.room;

import java.util.Collection;

/**
 * The app's collection checks (their name stands under a library package in the first commit).
 */
public final class m_2 {

    /** True for a null or empty collection. */
    public static boolean G(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True for a collection that holds something. */
    public static boolean L(Collection<?> collection) {
        return !G(collection);
    }
}
