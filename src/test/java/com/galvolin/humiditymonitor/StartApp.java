package com.galvolin.humiditymonitor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standins.StandInServers;

/**
 * The start, not a test (surefire runs it only with -Pstart): Robolectric plays the phone. It
 * starts the stand-in servers, lets MyApplication start, launches the LAUNCHER activity (see
 * Phone.launcher) and runs the main looper for -Dstart.seconds simulated seconds,
 * starting each activity and service the app asks for. It prints every activity it reaches with
 * its visible texts and writes a screenshot of the last screen to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServers servers = Phone.servers(null, null);
        Activity current = Phone.launcher();
        print(current);
        int seconds = Integer.getInteger("start.seconds", 8);
        for (int s = 0; s < seconds; s++) {
            Activity next = Phone.run(current, Duration.ofSeconds(1));
            if (next != current || s == seconds - 1) print(next);
            current = next;
        }
        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        servers.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.print(Phone.texts(activity).replaceAll("(?m)^", "   "));
    }
}
