package N;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stands for OkHttp's okhttp3.internal.concurrent.TaskRunner: the tasks waiting to run, c() takes the
 * next one or null, a(runner, task) runs one, and a is its backend, whose b is the executor.
 */
public final class d_2 {
    public final Backend a;
    public final ArrayDeque<a_2> queue;

    public d_2(ThreadPoolExecutor executor, a_2... tasks) {
        this.a = new Backend(executor);
        this.queue = new ArrayDeque<>(Arrays.asList(tasks));
    }

    public a_2 c() {
        return queue.poll();
    }

    public static void a(d_2 runner, a_2 task) {
        // Ignores runner and only runs the work; OkHttp's TaskRunner also renames the thread and
        // reschedules or finishes the task.
        task.d.run();
    }

    /** Stands for OkHttp's TaskRunner.RealBackend; b is its executor. */
    public static final class Backend {
        public final ThreadPoolExecutor b;

        public Backend(ThreadPoolExecutor executor) {
            this.b = executor;
        }
    }
}
