package ranges;

import java.util.Iterator;

import kotlin.ranges.IntRange;

/** Stands for Kotlin's kotlin.ranges.IntRange; its iterator is an IndexRangeIterator. */
public final class IndexRange implements Iterable<Integer> {
    public final IntRange range;

    public IndexRange(IntRange range) {
        this.range = range;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IndexRangeIterator(range.iterator());
    }
}
