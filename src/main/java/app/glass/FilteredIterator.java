/*
 * Looks ahead lazily: hasNext pulls source items until one is not excluded, caches it in next and
 * sets ready; next() hands that cached item out and clears ready.
 */
package app.glass;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the source of a FilteredIterable, skipping the items its filter excludes.
 */
public final class FilteredIterator implements Iterator {
    public final Iterator source;
    public final ChildTransform filter;
    public Object next;
    public boolean ready;

    public FilteredIterator(FilteredIterable iterable) {
        this.source = iterable.source.iterator();
        this.filter = iterable.filter;
    }

    @Override
    public final boolean hasNext() {
        while (!ready && source.hasNext()) {
            Object item = source.next();
            // Only Boolean.TRUE excludes an item, so a null or FALSE answer keeps it.
            if (!Boolean.TRUE.equals(filter.invoke(item))) {
                next = item;
                ready = true;
            }
        }
        return ready;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Clearing ready makes the following hasNext fetch a new item rather than return this one
        // again.
        ready = false;
        return next;
    }
}
