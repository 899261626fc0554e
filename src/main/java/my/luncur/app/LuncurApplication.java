/*
 * Wraps crash handling around the whole process once, when the application object starts, before
 * any activity runs.
 */
package my.luncur.app;

import android.app.Application;

import text.CrashLogger;
import ui.CrashReportHandler;

/**
 * The application: at start it puts a CrashReportHandler in front of the default uncaught
 * exception handler, so a crash is stored for DiagnosticsActivity and still reaches the handler
 * that was there before.
 */
public final class LuncurApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The current default handler is read before the new one is set, so CrashReportHandler
        // receives the previous handler and not itself.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(
            new CrashLogger(this), Thread.getDefaultUncaughtExceptionHandler()
        ));
    }
}
