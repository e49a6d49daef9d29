/*
 * Lazy view over another ItemIterable that hands out a new FilteredIterator, built from this
 * object's source and filter, on each iterator() call.
 */
package app.glass;

import java.util.Iterator;

public final class FilteredIterable implements ItemIterable {
    public final ItemIterable source;
    public final ChildTransform filter;

    public FilteredIterable(ItemIterable source, ExclusionFilter filter) {
        this.source = source;
        this.filter = filter;
    }

    @Override
    public final Iterator iterator() {
        return new FilteredIterator(this);
    }
}
