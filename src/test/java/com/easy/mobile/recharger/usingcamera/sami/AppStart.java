/*
 * Starts StandInServer, launches the main activity at a fixed screen size, draws its decor view
 * into a bitmap of the same pixel size and writes that bitmap as a PNG file. The server is stopped
 * in finally, so a failed launch does not leave it running.
 */
package com.easy.mobile.recharger.usingcamera.sami;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

// The start: the stand-in server up, the launcher screen under Robolectric, its picture in target/screenshot.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        try {
            MainActivityNavigator activity = Robolectric.buildActivity(MainActivityNavigator.class).setup().get();
            // Idled before drawing so posted layout work is done and the view has its final size;
            // a zero width or height would make createBitmap throw.
            shadowOf(getMainLooper()).idle();
            View view = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The path is relative to the working directory; if the target directory does not
            // exist, the stream constructor throws.
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            StandInServer.stop();
        }
    }
}
