/*
 * Checks that IntRangeIterator walks from a start towards an inclusive end by a signed step and
 * stops at the last value that does not pass the end.
 */
package app.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class IntRangeIteratorTest {
    private static List<Object> values(IntRangeIterator it) {
        List<Object> out = new ArrayList<>();
        while (it.hasNext() && out.size() < 10) out.add(it.next());
        return out;
    }

    @Test
    public void aSpanThatIsNoMultipleOfTheStepStopsAtTheLastReachableValue() {
        // 0 to 5 by 2 gives 0, 2 and 4, because 6 would pass the end; 6 to 1 by -2 stops at 2 in
        // the same way.
        assertEquals(List.of(0, 2, 4), values(new IntRangeIterator(0, 5, 2)));
        assertEquals(List.of(6, 4, 2), values(new IntRangeIterator(6, 1, -2)));
        assertEquals(List.of(0, 2, 4, 6), values(new IntRangeIterator(0, 6, 2)));
        // A start already past the end in the step's direction yields nothing.
        assertFalse(new IntRangeIterator(5, 0, 2).hasNext());
    }
}
