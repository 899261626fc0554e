package support;

import kotlin.comparisons.ComparisonsKt;
import kotlin.ranges.RangesKt;

/** Stands for Kotlin's coerceAtMost (kotlin.ranges.RangesKt) and compareValues (kotlin.comparisons.ComparisonsKt). */
public final class ExceptionUtils {
    private ExceptionUtils() {}

    public static double clampAtMost(double x, double max) {
        return RangesKt.coerceAtMost(x, max);
    }

    public static int compareDoubles(double a, double b) {
        return ComparisonsKt.compareValues(a, b);
    }
}
