/*
 * Wraps its own copy of the given elements as a read-only list; AbstractList's mutators throw
 * UnsupportedOperationException.
 */
package collect;

import java.util.AbstractList;
import java.util.Arrays;

/** An immutable list of the given elements. */
public final class FixedList<E> extends AbstractList<E> {
    private final Object[] elements;

    private FixedList(Object[] elements) {
        this.elements = elements;
    }

    @SafeVarargs
    public static <E> FixedList<E> of(E... elements) {
        // Copying means later writes to the caller's array do not show through this list.
        return new FixedList<>(Arrays.copyOf(elements, elements.length, Object[].class));
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        return (E) elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}
