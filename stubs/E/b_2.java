package E;

import kotlin.collections.IntIterator;

/** Stands for Kotlin's IntRange iterator (IntProgressionIterator); field c tells whether another value follows. */
public final class b_2 extends IntIterator {
    public final IntIterator values;
    public boolean c;

    public b_2(IntIterator values) {
        this.values = values;
        this.c = values.hasNext();
    }

    @Override
    public boolean hasNext() {
        return c;
    }

    @Override
    public int nextInt() {
        int value = values.nextInt();
        c = values.hasNext();
        return value;
    }
}
