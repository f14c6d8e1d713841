/*
 * Launches the launcher activity once in native graphics mode and lays its window out at 480 by
 * 800. It prints every visible non-empty text depth first, then draws the same view tree into a
 * bitmap and writes it as a PNG under target/start.
 */
package com.welrazo.manager;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrazo.manager.activity.MainWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): opens the launcher MainWebActivity under Robolectric with the app's own
 * DMApplication and the backend stand-in on 127.0.0.1, prints the texts on the screen and saves a PNG of it.
 * Not a test: Surefire runs it only when asked by name (-Dtest=StartApp).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + System.getProperty("welrazo.server"));
        MainWebActivity activity = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        // Runs the work queued on the main looper, so views set up by posted tasks exist before
        // layout.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out by hand gives the decor view the same 480 by 800 size as the
        // bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("screen " + activity.getClass().getSimpleName() + ":");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/MainWebActivity.png").getAbsoluteFile();
        // Creates target/start when it does not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: " + file);
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, even where its children are VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
