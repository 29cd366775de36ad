/*
 * Raw-typed helpers: an identity pass-through, the shared immutable empty list and a presizing
 * hint.
 */
package collections;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class CollectionUtils {
    public static Iterable toIterable(Iterable iterable) {
        return iterable;
    }

    public static List emptyList() {
        return Collections.emptyList();
    }

    /** The size of a collection, or the default for an iterable of unknown size. */
    public static int capacity(Iterable iterable, int defaultCapacity) {
        // E.g. a 5-element list gives 5; any other Iterable gives defaultCapacity.
        return iterable instanceof Collection ? ((Collection) iterable).size() : defaultCapacity;
    }
}
