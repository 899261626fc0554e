package app.navigation;

import android.os.Handler;
import functions.ResultCallback;
import functions.Task;
import my.luncur.app.nativeapp.NativeActivity;

/** Runs a task and posts its result or its error through the activity's handler. */
public final class AsyncTaskRunner implements Runnable {
    public final Task task;
    public final NativeActivity activity;
    public final ResultCallback callback;
    public final Task errorCallback;

    public AsyncTaskRunner(Task task, NativeActivity activity, ResultCallback callback, Task errorCallback) {
        this.task = task;
        this.activity = activity;
        this.callback = callback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void run() {
        // Both outcomes go through handler.post, so the callbacks run on the handler's thread
        // rather than on the thread calling run. Only Exception is caught, so an Error escapes and
        // nothing is posted.
        Task task = this.task;
        NativeActivity activity = this.activity;
        Handler handler = activity.handler;
        ResultCallback callback = this.callback;
        Task errorCallback = this.errorCallback;
        int baseCode = NativeActivity.BASE_CODE;
        try {
                Object result = task.call();
                handler.post(new UiUpdateRunnable(activity, callback, result, 0));
        } catch (Exception e) {
                handler.post(new UiUpdateRunnable(activity, e, errorCallback, 1));
        }
    }
}
