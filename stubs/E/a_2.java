package E;

import java.util.Iterator;

import kotlin.ranges.IntRange;

/** Stands for Kotlin's kotlin.ranges.IntRange; its iterator is an E.b_2. */
public final class a_2 implements Iterable<Integer> {
    public final IntRange range;

    public a_2(IntRange range) {
        this.range = range;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new b_2(range.iterator());
    }
}
