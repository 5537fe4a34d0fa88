/*
 * Starts the app through SplashActivity and waits until the home tab has news. It then prints
 * every visible text in MainPage's window and saves a PNG of the window under target. Native
 * graphics mode makes the draw produce real pixels.
 */
package com.synovan.ind;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.news.HomeFragment;

import com.synovan.ind.activity.MainPage;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The start command (README): SplashActivity launched as Android would, run until MainPage shows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        MainPage page = startMainPage();
        waitFor(() -> page.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeFragment && ((HomeFragment) f).newsArray.length() > 0));
        View root = page.getWindow().getDecorView();
        // Idling runs any pending layout, so the decor view has its final size before the bitmap
        // is sized from it.
        shadowOf(Looper.getMainLooper()).idle();
        int width = root.getWidth(), height = root.getHeight();
        System.out.println("MainPage shows:\n" + texts(root, new StringBuilder()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main_page.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/main_page.png");
    }

    /**
     * Walks the view tree depth first and skips any view that isn't VISIBLE along with all its
     * children. It appends each non-empty text on its own line, including buttons and other
     * TextView subclasses.
     */
    static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
