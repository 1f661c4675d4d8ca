/*
 * Runs the app once for a person to inspect rather than to assert anything: it waits for the news
 * list to fill, then dumps the screen's texts and pixels.
 */
package com.lorrimex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrimex.Activity.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=StartApp` launches the app against the stand-in servers as a new
 * user would, prints the texts of the first real screen and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Fifteen digits each, the length of an IMEI.
        App.launch("356938035643809", "356938035643817");
        MainActivity main = App.next(MainActivity.class).get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        App.pump(() -> list.getChildCount() > 0);
        // Two seconds of main-looper time let work posted after the first row appears run before
        // the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View screen = main.getWindow().getDecorView();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        for (String text : App.texts(screen)) {
            System.out.println("  " + text);
        }
        // NATIVE graphics mode makes draw() paint real pixels into this bitmap, sized to the decor
        // view's laid-out width and height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so compress ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

}
