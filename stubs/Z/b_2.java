package Z;

import kotlin.comparisons.ComparisonsKt;
import kotlin.ranges.RangesKt;
import okhttp3.internal.concurrent.TaskLoggerKt;

/**
 * Stands for Kotlin's compareValues, coerceIn and until (kotlin-stdlib), and OkHttp's task log line
 * and duration text (okhttp3.internal.concurrent.TaskLogger).
 */
public final class b_2 {
    private b_2() {}

    /** compareValues. */
    public static int k(Comparable a, Comparable b) {
        return ComparisonsKt.compareValues(a, b);
    }

    /** x coerced into 0..max. */
    public static double i(double x, double max) {
        return RangesKt.coerceIn(x, 0.0, max);
    }

    /** from until to. */
    public static E.a_2 w(int from, int to) {
        return new E.a_2(RangesKt.until(from, to));
    }

    /** OkHttp's task log line: the queue, the message padded to 22, then the task. */
    public static void a(N.a_2 task, String queue, String message) {
        N.d_2.i_3.fine(queue + " " + String.format("%-22s", message) + ": " + task.b);
    }

    /** OkHttp's duration text, such as " 12 ms". */
    public static String l(long nanos) {
        return TaskLoggerKt.formatDuration(nanos);
    }
}
