/*
 * Static array helpers that check their arguments through Checks and copy ranges with the standard
 * library.
 */
package app.glass;

import java.util.Arrays;

public abstract class ArrayUtils extends Checks {
    public static void copyInto(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        Checks.checkNotNullParameter(source, "<this>");
        Checks.checkNotNullParameter(destination, "destination");
        // Copies endIndex - startIndex elements; System.arraycopy throws if either range runs past
        // its array or the count is negative.
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static Object[] copyRange(Object[] array, int fromIndex, int toIndex) {
        Checks.checkNotNullParameter(array, "<this>");
        int length = array.length;
        // Arrays.copyOfRange would pad with nulls past the end, so a toIndex beyond the length is
        // rejected here; fromIndex above toIndex still fails inside copyOfRange.
        if (toIndex > length) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + length + ").");
        }
        Object[] copy = Arrays.copyOfRange(array, fromIndex, toIndex);
        Checks.checkNotNullExpressionValue(copy, "copyOfRange(...)");
        return copy;
    }
}
