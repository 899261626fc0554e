/*
 * Tests BackgroundTask of kind 2 draining an N.d_2 queue of N.a_2 tasks. ran records each task's
 * name and the thread that ran it. log collects the messages from TaskRunner's logger. The @Before
 * and @After pair attaches the handler and raises the level, then removes the handler, resets the
 * level and stops the executor, so no logging or threads leak into other tests.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import okhttp3.internal.concurrent.TaskRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BackgroundTaskTest {
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final List<String> ran = new CopyOnWriteArrayList<>();
    /**
     * Has one thread, so leftover tasks run in order, and its thread names start with "pool-",
     * which the failure test checks.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private final Handler handler = new Handler() {
        @Override public void publish(LogRecord record) { log.add(record.getMessage()); }
        @Override public void flush() {}
        @Override public void close() {}
    };

    @Before
    public void logAtFine() {
        // The start and finish lines are logged at FINE, so below this level log would stay empty.
        TaskRunner.Companion.getLogger().setLevel(Level.FINE);
        TaskRunner.Companion.getLogger().addHandler(handler);
    }

    @After
    public void restore() {
        TaskRunner.Companion.getLogger().removeHandler(handler);
        // A null level makes the logger inherit its parent's level again.
        TaskRunner.Companion.getLogger().setLevel(null);
        executor.shutdownNow();
    }

    /**
     * "Q1" is the queue name that prefixes every log line; a non-null failure is thrown before the
     * run is recorded.
     */
    private N.a_2 task(String name, RuntimeException failure) {
        return new N.a_2(name, "Q1", () -> {
            if (failure != null) throw failure;
            ran.add(name + " on " + Thread.currentThread().getName());
        });
    }

    @Test
    public void kind2DrainsTheQueueLoggingEachRun() {
        new BackgroundTask(2, new N.d_2(executor, task("first", null), task("second", null))).run();
        String me = Thread.currentThread().getName();
        assertEquals(List.of("first on " + me, "second on " + me), ran);
        // Two lines per task, a start and a finish, so 2 tasks give 4.
        assertEquals(4, log.size());
        assertEquals("Q1 starting              : first", log.get(0));
        // The duration is padded, and its unit may be µs, ms or s.
        assertTrue(log.get(1), log.get(1).matches("Q1 finished run in +\\d+ [µm]?s *: first"));
        assertEquals("Q1 starting              : second", log.get(2));
    }

    @Test
    public void aFailingTaskHandsTheRestToTheExecutorAndRethrows() throws Exception {
        IllegalStateException failure = new IllegalStateException("boom");
        N.d_2 runner = new N.d_2(executor, task("bad", failure), task("next", null));
        // The task's own exception comes out unchanged, while "next" is handed to the executor.
        assertSame(failure, assertThrows(IllegalStateException.class, () -> new BackgroundTask(2, runner).run()));
        // Shutdown followed by a wait lets the handed-off task finish before ran is read.
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        // Only "next" ran, and on a pool thread, because "bad" threw before it was recorded.
        assertTrue(ran.toString(), ran.size() == 1 && ran.get(0).startsWith("next on pool-"));
        assertTrue(log.toString(), log.stream().anyMatch(line -> line.startsWith("Q1 failed a run in ")));
    }
}
