package com.valderia.autophotoeraser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** The tests' host: the app's start, the screens it starts and the results they hand back. */
public class Host {
    /** Launches the app as StartApp does and follows it, granting what it asks, to MainScreen. */
    public static Activity startToMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = StartApp.startActivity(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return StartApp.followApp(splash);
    }

    /** Starts the activity that the given one started last. */
    public static Activity next(Activity from) throws Exception {
        return StartApp.startActivity(shadowOf(from).getNextStartedActivity());
    }

    /** Hands the finished callee's result back to the caller that started it for a result. */
    public static void returnResult(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Writes a JPEG of the given size with noise, so that it is larger than 1 KB. */
    public static File writeImage(File file, int width, int height) throws IOException {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setPixel(x, y, Color.rgb(x * 7 % 256, y * 13 % 256, (x * y) % 256));
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
