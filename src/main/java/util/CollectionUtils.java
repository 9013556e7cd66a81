package util;

import java.util.Collection;

/**
 * The app's collection checks.
 */
public final class CollectionUtils {

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True for a collection that holds something. */
    public static boolean isNotEmpty(Collection<?> collection) {
        // Null counts as empty, so null gives false here.
        return !isEmpty(collection);
    }
}
