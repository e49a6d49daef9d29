package app.glass;

import java.util.Iterator;

/**
 * A lazy view over source. The filtering happens in FilteredIterator, and each call builds a new
 * one.
 */
public final class FilteredIterable implements ItemIterable {
    public final ItemIterable source;
    public final ChildTransform transform;

    public FilteredIterable(ItemIterable source, ExclusionFilter transform) {
        this.source = source;
        this.transform = transform;
    }

    @Override
    public final Iterator iterator() {
        return new FilteredIterator(this);
    }
}
