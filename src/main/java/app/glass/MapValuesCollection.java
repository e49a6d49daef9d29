package app.glass;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A read-only Collection view selected by kind. Kind 0: an Object[] (source) viewed in place.
 */
public final class MapValuesCollection extends AbstractCollection {
    public final int kind;
    public final Object source;

    public MapValuesCollection(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final int size() {
        return ((Object[]) this.source).length;
    }

    @Override
    public final Iterator iterator() {
        return Arrays.asList((Object[]) this.source).iterator();
    }
}
