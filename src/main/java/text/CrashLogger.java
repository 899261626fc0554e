/*
 * Holds either a crash-report store or a text and delimiter pair, chosen by the constructor, and
 * leaves the other role's fields null. record builds a report with time, thread name and stack
 * trace in memory, then writes it through the AtomicFile in one replace step. record only works on
 * an instance built from a Context, because it casts and uses file.
 */
package text;

import android.content.Context;
import android.util.AtomicFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.navigation.TrafficResultHandler;

/**
 * Two roles: the crash store (file, an AtomicFile in the app's files dir holding the last crash
 * report) and the input of DelimitedRangesIterator (input, the text, and delimiters, a
 * TrafficResultHandler whose activity field holds the char[] of delimiters).
 */
public final class CrashLogger {
    public final Object file;
    public final Object input;
    public final Object delimiters;

    /** The crash store of the app that context belongs to. */
    public CrashLogger(Context context) {
        // The fixed file name means each report replaces the one before, so only the latest crash
        // is kept.
        this.file = new AtomicFile(new File(context.getFilesDir(), "crash-report.txt"));
        this.input = null;
        this.delimiters = null;
    }

    /** The text that DelimitedRangesIterator splits. */
    public CrashLogger(CharSequence input, TrafficResultHandler delimiters) {
        this.file = null;
        this.input = input;
        this.delimiters = delimiters;
    }

    /**
     * Writes the report of thrown (time, thread, stack trace) over any stored one. It runs on the
     * thread that threw; a failed write leaves the stored report as it was.
     */
    public void record(Throwable thrown) {
        AtomicFile store = (AtomicFile) file;
        StringWriter report = new StringWriter();
        PrintWriter writer = new PrintWriter(report);
        // Locale.US keeps the digits ASCII on any device locale, and Z adds the zone offset, such
        // as +0800.
        writer.println("Time: " + new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss Z", Locale.US
        ).format(new Date()));
        writer.println("Thread: " + Thread.currentThread().getName());
        thrown.printStackTrace(writer);
        writer.flush();
        // out stays null when startWrite itself throws, and the null check below skips failWrite
        // in that case.
        FileOutputStream out = null;
        try {
            out = store.startWrite();
            out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            store.finishWrite(out);
        } catch (IOException e) {
            // failWrite drops the partly written data, so the file left behind is the previous
            // complete report.
            if (out != null) store.failWrite(out);
        }
    }
}
