/*
 * Runs a task on the thread that calls run, then queues one follow-up on the activity's handler.
 * On success that follow-up is a UiUpdateRunnable holding the callback and the result. On failure
 * it holds the exception and the error callback instead.
 */
package app.navigation;

import android.os.Handler;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import my.luncur.app.nativeapp.NativeActivity;

/** Runs a task and posts its result or its error through the activity's handler. */
public final class AsyncTaskRunner implements Runnable {
    public final Function0 task;
    public final NativeActivity activity;
    public final Function1 callback;
    public final Function0 errorCallback;

    public AsyncTaskRunner(Function0 task, NativeActivity activity, Function1 callback, Function0 errorCallback) {
        this.task = task;
        this.activity = activity;
        this.callback = callback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void run() {
        Function0 task = this.task;
        Handler handler = activity.handler;
        Function1 callback = this.callback;
        Function0 errorCallback = this.errorCallback;
        try {
                Object result = task.invoke();
                handler.post(new UiUpdateRunnable(activity, callback, result, 0));
        } catch (Exception e) {
                // Only Exception is caught; an Error from the task escapes run and nothing is
                // posted.
                handler.post(new UiUpdateRunnable(activity, e, errorCallback, 1));
        }
    }
}
