/*
 * Checks the crash-report path end to end. An uncaught exception on any thread is written by
 * CrashLogger to an AtomicFile and is still passed to the handler that was installed before the
 * app's own. While a report exists, the next NativeActivity start forwards to DiagnosticsActivity,
 * whose buttons either copy the report or delete it and go on to the main screen. Tests seed a
 * report by calling CrashLogger.record directly, then read the screen through fixed child
 * positions, so a layout change to DiagnosticsActivity must be mirrored in child().
 */
package my.luncur.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.AtomicFile;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import my.luncur.app.nativeapp.NativeActivity;
import testsupport.AppTest;
import text.CrashLogger;

public class CrashReportTest extends AppTest {
    /** Child i of the diagnostics screen: 1 the report's scroll view, 2 Copy, 3 Continue. */
    private static View child(Activity activity, int i) {
        // Relies on the screen being a single ViewGroup under android.R.id.content; index 0 of
        // that group is never read by these tests.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(i);
    }

    private static String shownReport(Activity activity) {
        // The report text is the first child of the scroll view at index 1, so the casts fail with
        // ClassCastException if that view stops being a ViewGroup holding a TextView.
        return ((TextView) ((ViewGroup) child(activity, 1)).getChildAt(0)).getText().toString();
    }

    private DiagnosticsActivity diagnosticsAfterCrash() {
        // Records the report directly rather than through a thread crash, so the screen opens with
        // a known stored report.
        new CrashLogger(app).record(new IllegalStateException("boom"));
        return Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
    }

    @Test
    public void uncaughtExceptionIsRecordedAndReachesEarlierHandler() throws Exception {
        // Saves the handler present before the test so the finally block can put it back;
        // otherwise the lambda below would stay installed and catch crashes in later tests.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> reached = new AtomicReference<>();
        // Installed before app.onCreate so the app's crash handling finds it as the earlier
        // handler to pass exceptions on to; reached captures whatever arrives there.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> reached.set(e));
        try {
            app.onCreate();
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom");
            }, "worker");
            worker.start();
            // join makes the uncaught exception and its handling finish before reached and the
            // file are read.
            worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        assertEquals("boom", reached.get().getMessage());
        // The report must start with a Time line and contain the thread name line, then the
        // exception line, then the first stack frame, each separated by a newline.
        String report = new String(((AtomicFile) new CrashLogger(app).file).readFully(), UTF_8);
        assertTrue(report, report.startsWith("Time: ")
                && report.contains("Thread: worker\njava.lang.IllegalStateException: boom\n\tat "));
    }

    @Test
    public void nextStartShowsStoredReportOnDiagnosticsScreen() {
        new CrashLogger(app).record(new IllegalStateException("boom"));
        NativeActivity main = Robolectric.buildActivity(NativeActivity.class).create().get();
        // With a stored report, create() alone is enough: the main screen starts
        // DiagnosticsActivity and finishes itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DiagnosticsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The forwarded intent is reused so the diagnostics screen starts exactly as the main
        // screen asked.
        DiagnosticsActivity diagnostics = Robolectric.buildActivity(DiagnosticsActivity.class, next).setup().get();
        assertTrue(shownReport(diagnostics).contains("IllegalStateException: boom"));
    }

    @Test
    public void copyPutsReportOnClipboardAndShowsToast() {
        DiagnosticsActivity diagnostics = diagnosticsAfterCrash();
        // Index 2 is the Copy button.
        child(diagnostics, 2).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the text shown on screen.
        assertEquals(shownReport(diagnostics), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.report_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goingOnDeletesReportAndStartWithoutReportOpensMainScreen() {
        DiagnosticsActivity diagnostics = diagnosticsAfterCrash();
        // Index 3 is Continue, which must delete the base file of the store's AtomicFile and start
        // NativeActivity.
        child(diagnostics, 3).performClick();
        assertFalse(((AtomicFile) diagnostics.crashStore.file).getBaseFile().exists());
        assertEquals(NativeActivity.class.getName(),
                shadowOf(diagnostics).getNextStartedActivity().getComponent().getClassName());
        // With the report gone, a fresh start stays on the main screen: it is not finishing and
        // starts no other activity.
        NativeActivity main = launch().get();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
