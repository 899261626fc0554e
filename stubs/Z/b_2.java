package Z;

import okhttp3.internal.concurrent.TaskLoggerKt;

/**
 * Stands for OkHttp's task log line and duration text (okhttp3.internal.concurrent.TaskLogger).
 */
public final class b_2 {
    private b_2() {}

    /** OkHttp's task log line: the queue, the message padded to 22, then the task. */
    public static void a(N.a_2 task, String queue, String message) {
        N.d_2.i_3.fine(queue + " " + String.format("%-22s", message) + ": " + task.b);
    }

    /** OkHttp's duration text, such as " 12 ms". */
    public static String l(long nanos) {
        return TaskLoggerKt.formatDuration(nanos);
    }
}
