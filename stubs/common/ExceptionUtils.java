package common;

import kotlin.ranges.RangesKt;

import ranges.IndexRange;

/** Stands for Kotlin's until (kotlin.ranges.RangesKt). */
public final class ExceptionUtils {
    private ExceptionUtils() {}

    public static IndexRange until(int from, int to) {
        return new IndexRange(RangesKt.until(from, to));
    }
}
