// Stand-in for the immutable list type that the billing service's callers build: s(x) gives a
// list holding one element.
package c.c.c.b;

import java.util.AbstractList;

public final class s<E> extends AbstractList<E> {
    private final Object[] elements;

    private s(Object... elements) {
        this.elements = elements;
    }

    public static <E> s<E> s(E element) {
        return new s<>(element);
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
