/*
 * A Map built on CompactMap's parallel hash array and object array, which holds two slots per
 * entry. entrySet, keySet and values all create one shared MapCollections cache on first use, so
 * repeated calls return the same view objects. putAll grows storage once before it inserts each
 * entry through put.
 */
package app.glass;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Set;

public final class ArrayMap extends CompactMap implements Map {
	public MapCollections cache;

	@Override
	public final Set entrySet() {
		if (cache == null) cache = new MapCollections(this);
		MapCollections coll = cache;
		if (coll.entrySetView == null)
			coll.entrySetView = new MapCollectionView(coll, 0);
		return coll.entrySetView;
	}

	@Override
	public final Set keySet() {
		if (cache == null) cache = new MapCollections(this);
		MapCollections coll = cache;
		if (coll.keySetView == null)
			coll.keySetView = new MapCollectionView(coll, 1);
		return coll.keySetView;
	}

	@Override
	public final void putAll(Map src) {
		// This is the capacity needed if no key in src is already present, so duplicate keys can
		// only make it larger than required, never smaller.
		int required = src.size() + this.size;
		int oldSize = this.size;
		int[] oldHashes = this.hashes;

		if (oldHashes.length < required) {
			Object[] oldArray = this.array;
			allocArrays(required);
			if (this.size > 0) {
				System.arraycopy(oldHashes, 0, this.hashes, 0, oldSize);
				// The object array holds two slots per entry, so its copy length is oldSize << 1;
				// for example, 3 entries copy 6 slots.
				System.arraycopy(oldArray, 0, this.array, 0, oldSize << 1);
			}
			freeArrays(oldHashes, oldArray, oldSize);
		}
		// If size no longer equals the value read at the start, the map changed during the
		// regrowth, and the merge throws before inserting anything.
		if (this.size == oldSize) {
			for (Map.Entry entry : (Set<Map.Entry>) src.entrySet()) {
				put(entry.getKey(), entry.getValue());
			}
		} else {
			throw new ConcurrentModificationException();
		}
	}

	@Override
	public final Collection values() {
		if (cache == null) cache = new MapCollections(this);
		MapCollections coll = cache;
		if (coll.valuesView == null)
			coll.valuesView = new MapValuesCollection(1, coll);
		return coll.valuesView;
	}
}
