package app.glass;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A read-only Collection view selected by kind. Kind 0: an Object[] (source) viewed in place. Kind 1:
 * the values of an ArrayMap (source, its MapCollections), live; removing through the iterator
 * removes the entry from the map.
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
        if (this.kind == 1) {
            return ((MapCollections) this.source).map.size;
        }
        return ((Object[]) this.source).length;
    }

    @Override
    public final Iterator iterator() {
        if (this.kind == 1) {
            // The same live walk as the map's key and entry views.
            return new MapCollectionView((MapCollections) this.source, 2).iterator();
        }
        return Arrays.asList((Object[]) this.source).iterator();
    }
}
