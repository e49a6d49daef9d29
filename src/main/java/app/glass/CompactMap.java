package app.glass;

import java.util.AbstractMap;
import java.util.Map;

/**
 * Keys and values sit interleaved in array (key at 2i, value at 2i + 1) with the key hashes in
 * hashes, in insertion order; lookups scan. The subclass gives the views, and the rest of Map
 * works through them.
 */
public abstract class CompactMap extends AbstractMap implements Map {
    public int[] hashes = new int[0];
    public Object[] array = new Object[0];
    public int size;

    public final void allocArrays(int capacity) {
        this.hashes = new int[capacity];
        this.array = new Object[capacity << 1];
    }

    // Nothing is pooled, so the old arrays are left to the collector.
    public static void freeArrays(int[] hashes, Object[] array, int size) {
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public Object put(Object key, Object value) {
        int hash = key == null ? 0 : key.hashCode();
        for (int i = 0; i < this.size; i++) {
            if (this.hashes[i] == hash && Checks.areEqual(key, this.array[i << 1])) {
                Object old = this.array[(i << 1) + 1];
                this.array[(i << 1) + 1] = value;
                return old;
            }
        }
        if (this.size == this.hashes.length) {
            int[] oldHashes = this.hashes;
            Object[] oldArray = this.array;
            allocArrays(this.size < 4 ? 4 : this.size * 2);
            System.arraycopy(oldHashes, 0, this.hashes, 0, this.size);
            System.arraycopy(oldArray, 0, this.array, 0, this.size << 1);
        }
        this.hashes[this.size] = hash;
        this.array[this.size << 1] = key;
        this.array[(this.size << 1) + 1] = value;
        this.size++;
        return null;
    }

    public final Object removeAt(int index) {
        Object old = this.array[(index << 1) + 1];
        this.size--;
        System.arraycopy(this.hashes, index + 1, this.hashes, index, this.size - index);
        System.arraycopy(this.array, (index + 1) << 1, this.array, index << 1, (this.size - index) << 1);
        this.array[this.size << 1] = null;
        this.array[(this.size << 1) + 1] = null;
        return old;
    }
}
