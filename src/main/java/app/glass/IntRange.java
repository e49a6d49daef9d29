/*
 * An inclusive integer range with step 1 that iterates through IntRangeIterator. A range whose
 * start is above its end is empty. All empty ranges compare equal and hash to -1 whatever their
 * bounds, so IntRange(5, 3) equals IntRange(9, 0).
 */
package app.glass;

import java.util.Iterator;

public final class IntRange
  implements Iterable<Integer> {

  public final int start;
  public final int end;
  public final int step;

  public IntRange(int start, int endInclusive) {
    int raw = endInclusive;
    this.start = start;
    int e = raw;
    if (start < raw) {
      // last element reachable from start with step 1
      int rawMod = Math.floorMod(raw, 1);
      int startMod = Math.floorMod(start, 1);
      // With step 1 both remainders are 0, so e always ends up equal to raw.
      e = raw - Math.floorMod(rawMod - startMod, 1);
    }
    this.end = e;
    this.step = 1;
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof IntRange)) {
      return false;
    }
    return start > end ?
      (((IntRange) o).start > ((IntRange) o).end) :
      (start == ((IntRange) o).start &&
        end == ((IntRange) o).end);
  }

  @Override
  public final int hashCode() {
    return start > end
      ? -1
      : 31 * start + end;
  }

  @Override
  public final Iterator<Integer> iterator() {
    return new IntRangeIterator(start, end, step);
  }

  @Override
  public final String toString() {
    return start + ".." + end;
  }
}
