package Z;

import okhttp3.internal.concurrent.TaskRunner;

/**
 * Stands for OkHttp's task log line (okhttp3.internal.concurrent.TaskLogger's private log, which no
 * outside caller can reach).
 */
public final class b_2 {
    private b_2() {}

    /** OkHttp's task log line: the queue, the message padded to 22, then the task. */
    public static void a(N.a_2 task, String queue, String message) {
        TaskRunner.Companion.getLogger().fine(queue + " " + String.format("%-22s", message) + ": " + task.b);
    }
}
