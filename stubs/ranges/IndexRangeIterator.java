package ranges;

import kotlin.collections.IntIterator;

/** Stands for Kotlin's IntRange iterator (IntProgressionIterator); field hasMore tells whether another value follows. */
public final class IndexRangeIterator extends IntIterator {
    public final IntIterator values;
    public boolean hasMore;

    public IndexRangeIterator(IntIterator values) {
        this.values = values;
        this.hasMore = values.hasNext();
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public int nextInt() {
        int value = values.nextInt();
        hasMore = values.hasNext();
        return value;
    }
}
