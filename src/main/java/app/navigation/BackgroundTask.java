/*
 * Runs one of three repeating jobs chosen by kind: a screen refresh that reposts itself every 2
 * seconds while the activity is started, a service tick that reposts every 2 seconds until the
 * service is stopped or loses location permission, and a loop that takes items from its target
 * until none remain. The first two stop simply by not posting again, and the handler of the
 * activity or service does the timing. The loop times each item only when FINE logging is on.
 */
package app.navigation;

import java.util.logging.Level;

import kotlin.jvm.internal.Intrinsics;
import my.luncur.app.nativeapp.NativeActivity;
import my.luncur.app.nativeapp.NativeNavigationService;
import okhttp3.internal.concurrent.TaskLoggerKt;
import okhttp3.internal.concurrent.TaskRunner;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run(): 0 picks the activity refresh, 1 the service tick, and any other
     * value the item loop. target must be of the type that branch casts it to.
     */
    public final int kind;
    public final Object target;

    public BackgroundTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run()
    {
        switch(kind)
        {
            case 0:
            {
                var activity = (NativeActivity) this.target;
                // Once started is false the task is not reposted, so the refresh chain ends until
                // something posts it again.
                if (activity.started) {
                    activity.updateNavigationUi();
                    activity.handler.postDelayed(this, 2000L);
                }
                break;
            }

            case 1:
            {
                var service = (NativeNavigationService) this.target;
                // Breaking here skips the repost, which ends the tick chain for a stopped service.
                if (service.stopped) break;
                if (!(NavigationHelper.hasLocationPermission(service))) {
                    service.stopWithError("Precise location permission required / Kebenaran lokasi tepat diperlukan");
                    return;
                }

                var tracker = service.tracker;
                var snapshot = tracker == null ? null : tracker.currentSnapshot();
                service.latestSnapshot = snapshot;

                var finished = service.latestSnapshot;
                // Speech keeps running only while the snapshot reports "navigating" or arrived; a
                // null snapshot, as when there is no tracker, counts as neither, so speech is
                // stopped.
                var result = (Intrinsics.areEqual((finished == null) ? null : finished.status, "navigating"));
                if (!result) {
                    var snapshot2 = service.latestSnapshot;
                    result = snapshot2 != null && (snapshot2.arrived);
                    if (!result) {
                        var textService = service.tts;
                        if (textService != null) textService.stop();
                    }
                }

                service.publishState();
                // Reposting this same object keeps the chain going every 2 seconds; it runs again
                // only through this post.
                service.handler.postDelayed(this, 2000L);
                break;
            }

            default:
            {
                var runner = (N.d_2) this.target;
                while (true) {
                    N.a_2 task;
                    // The target's monitor guards only the fetch of the next item, and the item
                    // runs outside the lock. The loop returns when c() yields null.
                    synchronized(runner) {
                        task = runner.c();
                    }

                    if (task == null) return;
                    var taskQueue = task.c;
                    Intrinsics.checkNotNull(taskQueue);
                    var isLoggable = TaskRunner.Companion.getLogger().isLoggable(Level.FINE);
                    // -1 marks that no start time was taken; it is read only when isLoggable is
                    // true.
                    var nanotime = isLoggable ? System.nanoTime() : -1L;
                    if (isLoggable) Z.b_2.a(task, taskQueue, "starting");

                    try {
                        N.d_2.a(runner, task);
                    } catch (Throwable e) {
                        try {
                            // Hand the remaining work to another thread before propagating the failure
                            runner.a.b.execute(this);
                            throw e;
                        } finally {
                            if (isLoggable) Z.b_2.a(task, taskQueue, "failed a run in ".concat(TaskLoggerKt.formatDuration(System.nanoTime() - nanotime)));
                        }
                    }

                    if (isLoggable) Z.b_2.a(task, taskQueue, "finished run in ".concat(TaskLoggerKt.formatDuration(System.nanoTime() - nanotime)));
                }
            }
        }
    }
}
