package app.glass;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Yields first, first + step and so on up to last inclusive; for example, (0, 6, 2) gives 0, 2, 4,
 * 6.
 */
public final class IntRangeIterator implements Iterator {
    public final int step;
    public final int last;
    public boolean hasMoreElements = true;
    public int next = 0;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        // last becomes the last value reachable from first, as IntRange works out its end, so
        // (0, 5, 2) gives 0, 2, 4 and stops.
        this.last = step > 0 ? last - Math.floorMod(Math.floorMod(last, step) - Math.floorMod(first, step), step)
                : last + Math.floorMod(Math.floorMod(first, -step) - Math.floorMod(last, -step), -step);
        if (step > 0) {
            if (first > last) {
                this.hasMoreElements = false;
            }
        } else if (first < last) {
            this.hasMoreElements = false;
        }
        // An empty range parks next at last with hasMoreElements false, so nextValue() throws at
        // once.
        this.next = this.hasMoreElements ? first : this.last;
    }

    public final int nextValue() {
        int i = this.next;
        // Reaching last ends the iteration; calling again afterwards throws.
        if (i == this.last) {
            if (!this.hasMoreElements) {
                throw new NoSuchElementException();
            }
            this.hasMoreElements = false;
            return i;
        }
        this.next = this.step + i;
        return i;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMoreElements;
    }

    @Override
    public final Object next() {
        return Integer.valueOf(nextValue());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
