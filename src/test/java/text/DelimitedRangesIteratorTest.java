/*
 * Checks the ranges DelimitedRangesIterator yields over "a,,b" with ',' as the delimiter, each
 * recorded as inclusive first..last indexes.
 */
package text;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.navigation.TrafficResultHandler;
import kotlin.ranges.IntRange;

@RunWith(RobolectricTestRunner.class)
public class DelimitedRangesIteratorTest {
    @Test
    public void splitsOnEachDelimiterCharKeepingEmptyRanges() {
        DelimitedRangesIterator ranges = new DelimitedRangesIterator(
                new CrashLogger("a,,b", new TrafficResultHandler(1, new char[] {','})));
        List<String> seen = new ArrayList<>();
        while (ranges.hasNext()) {
            IntRange range = ranges.next();
            seen.add(range.getFirst() + ".." + range.getLast());
        }
        // 2..1 is the empty piece between the adjacent commas at 1 and 2: its last is below its
        // first, so it holds no index yet is still reported.
        assertEquals(Arrays.asList("0..0", "2..1", "3..3"), seen);
    }
}
