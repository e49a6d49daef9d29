/*
 * Presents an ArrayMap, reached through a MapCollections, as a Set by walking positions from 0 up
 * to the map's current size. Each slot is read through colGetEntry and deleted through
 * colRemoveAt. Size and iteration read the map live, so changes to the map show at once.
 */
package app.glass;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A live Set view of an ArrayMap: kind 0 its entries, kind 1 its keys. Removing through the
 * iterator removes from the map. Kind 2 walks its values, for MapValuesCollection's iterator.
 */
public final class MapCollectionView extends AbstractSet {
    public final MapCollections collections;
    public final int kind;

    public MapCollectionView(MapCollections collections, int kind) {
        this.collections = collections;
        this.kind = kind;
    }

    @Override
    public final int size() {
        return this.collections.map.size;
    }

    @Override
    public final Iterator iterator() {
        return new Iterator() {
            int index;

            @Override
            public boolean hasNext() {
                return this.index < collections.map.size;
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                int i = this.index++;
                Object key = collections.colGetEntry(i, kind == 2 ? 1 : 0);
                return kind != 0 ? key : new AbstractMap.SimpleEntry(key, collections.colGetEntry(i, 1));
            }

            @Override
            public void remove() {
                // The index is stepped back so that the element shifted into the removed slot is
                // visited next: after next() returns position 2, index is 3; removing position 2
                // sets it back to 2.
                collections.colRemoveAt(--this.index);
            }
        };
    }

    @Override
    public final boolean equals(Object obj) {
        return MapCollections.equalsSet(this, obj);
    }
}
