/*
 * Reads the crash report that CrashLogger stored and builds a plain screen in code: a heading, the
 * report in a selectable scrolling text view, and two buttons. The Copy listener gets the report
 * text, and the Continue listener gets this activity. The language follows the same "native_ui"
 * preference that NativeActivity reads, so this screen matches the rest of the app.
 */
package my.luncur.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.AtomicFile;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import text.CrashLogger;
import ui.ActionClickListener;
import ui.RetryClickListener;

/**
 * Shows the stored crash report at the next start after a crash, with a Copy button and a button
 * that deletes the report and goes on to NativeActivity.
 */
public final class DiagnosticsActivity extends Activity {
    public CrashLogger crashStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crashStore = new CrashLogger(this);
        // Malay is chosen unless the stored language is exactly "en".
        boolean malay = !"en".equals(
            getSharedPreferences("native_ui", MODE_PRIVATE).getString("language", "ms")
        );
        String report;
        try {
            // The cast presumes CrashLogger.file is an AtomicFile. readFully loads the whole
            // report at once, and the bytes are decoded as UTF-8.
            report = new String(((AtomicFile) crashStore.file).readFully(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // No stored report: the text stays empty.
            report = "";
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels and truncated: at density 2.75 this is 44 px, at 1.5 it is 24
        // px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView heading = new TextView(this);
        heading.setText(malay
            ? "Luncur berhenti tanpa diduga. Laporan ranap:"
            : "Luncur stopped unexpectedly. Crash report:");
        root.addView(heading);
        TextView text = new TextView(this);
        text.setText(report);
        text.setTextIsSelectable(true);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        // A height of 0 with weight 1 gives the scroll view whatever height the heading and both
        // buttons leave, so a long report scrolls while the buttons stay on screen.
        root.addView(scroll, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f
        ));
        Button copy = new Button(this);
        copy.setText(malay ? "Salin" : "Copy");
        copy.setOnClickListener(new ActionClickListener(this, report, 0));
        root.addView(copy);
        Button next = new Button(this);
        next.setText(malay ? "Teruskan" : "Continue");
        next.setOnClickListener(new RetryClickListener(0, this));
        root.addView(next);
        setContentView(root);
    }
}
