/*
 * Launches MainActivity under Robolectric and checks the registered application class and the zero
 * starting balance in NavBar. It then renders the window into a bitmap saved as a PNG.
 */
package ata.crayfish.casino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import itembox.crayfish.x.R;

/**
 * Starts the app as Android does, from the manifest, and writes a picture of its screen to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void theLauncherShowsTheBalance() throws Exception {
        // setup() drives create, start, resume and visible, so the window is laid out and the
        // decor view has a non-zero size for createBitmap.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof CasinoApplication);
        // A fresh application starts with 0 chips and 0 points, so the bar shows nav_balance
        // formatted with two zero longs.
        assertEquals(activity.getString(R.string.nav_balance, 0L, 0L),
                ((TextView) activity.findViewById(R.id.nav_bar)).getText().toString());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
