/*
 * Adapts an ArrayMap for collection views by reading its interleaved array and size directly and
 * removing through the map. The three view fields hold the key, value and entry views for that
 * map.
 */
package app.glass;

import java.lang.reflect.Array;
import java.util.Set;

public final class MapCollections {
    public final ArrayMap map;
    public MapCollectionView keySetView;
    public MapValuesCollection valuesView;
    public MapCollectionView entrySetView;

    public MapCollections(ArrayMap map) {
        this.map = map;
    }

    /**
     * Two sets are equal when they are the same object, or when the other is a Set of the same
     * size that contains every element. NullPointerException or ClassCastException from
     * containsAll means not equal.
     */
    public static boolean equalsSet(Set set, Object obj) {
        if (set == obj) return true;
        if (obj instanceof Set) {
            Set other = (Set) obj;
            try {
                if (set.size() != other.size() || !set.containsAll(other)) return false;
                return true;
            } catch (NullPointerException | ClassCastException ignored) {
                return false;
            }
        }
        return false;
    }

    // Keys and values are stored interleaved: offset 0 is the key, 1 the value.
    public final Object colGetEntry(int index, int offset) {
        return map.array[(index << 1) + offset];
    }

    public final void colRemoveAt(int index) {
        map.removeAt(index);
    }

    public final Object[] colToArray(Object[] out, int offset) {
        int size = map.size;
        // Follows Collection.toArray(T[]): an array that is too small is replaced by a new one of
        // the same component type.
        if (out.length < size) out = (Object[]) Array.newInstance(out.getClass().getComponentType(), size);
        for (int i = 0; i < size; i++) out[i] = colGetEntry(i, offset);
        // A longer array gets null just after the last copied element to mark the end.
        if (out.length > size) out[size] = null;
        return out;
    }
}
