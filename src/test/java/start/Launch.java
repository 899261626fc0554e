/*
 * Reuses AppTest's setup so the activity runs against the local guest API server, then walks the
 * decor view for visible text and draws the whole window into a PNG.
 */
package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import my.luncur.app.nativeapp.NativeActivity;
import testsupport.AppTest;

/**
 * The start, not a test: Robolectric is the app's host here. Starts the stub guest API server,
 * points the app's setting at it, launches NativeActivity, prints the texts the first screen shows
 * once the map is ready and writes a screenshot to target/start-screen.png. Run with
 * `mvn -q test -Dtest=Launch` (surefire's default includes leave it out of the test run).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
public class Launch extends AppTest {
    @Test
    public void start() throws Exception {
        // launch() returns only once the status reads that the map is ready, so the printed texts
        // and the screenshot show the settled first screen.
        NativeActivity activity = launch().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Stub guest API server: " + server.baseUrl());
        System.out.println("Main screen texts:");
        print(root);
        // Sized by the decor view as laid out for the configured qualifiers; NATIVE graphics mode
        // makes draw() render real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the working directory; FileOutputStream throws
        // if target does not exist there.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that is not VISIBLE prunes its whole subtree, so no text inside it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped, and newlines become spaces so each text prints on one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
