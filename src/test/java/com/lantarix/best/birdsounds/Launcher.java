/*
 * Drives the app under Robolectric: device() gives it a Google account, playable sounds and
 * AsyncTasks on real threads, server() starts the local server, and open and launch start an
 * activity fully and wait for its background work. start() launches the main screen, prints its
 * rows and saves it as a picture; when the system property tap names a row it taps it and shows
 * the screen opened, pressing like first if the property like is set.
 */
package com.lantarix.best.birdsounds;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

// The app's start (see README.md), Robolectric being the device; the tests launch the app through it too.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * Count of AsyncTasks started on their own threads and not yet finished; finishBackgroundWork
     * waits for it to reach 0.
     */
    static final AtomicInteger running = new AtomicInteger();

    // The device: a Google account, a media player that plays the app's sounds, AsyncTasks on threads
    static void device() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("bird.lover@example.com", "com.google"));
        // Every sound source is known to the shadow player with a 400 ms length and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        // Each task runs on a new thread, so HTTP calls really happen; the counter goes down in
        // finally even when the task throws.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            new Thread(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            }).start();
        });
    }

    static HttpServer server() throws IOException {
        return AppServer.start("stubs/appserver/ads.json");
    }

    // Starts the activity of the intent as Android does and waits for its background work
    static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        finishBackgroundWork();
        return activity;
    }

    static MainActivity launch() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        return open(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Each round sleeps, then runs what is posted to the main looper, such as onPostExecute. A
     * task posts its result before its thread lowers running, so if the count drops after an idle
     * the looper is no longer idle and one more round delivers it.
     */
    static void finishBackgroundWork() throws InterruptedException {
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (running.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    static List<String> rows(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.rv);
        List<String> rows = new ArrayList<>();
        // Only the rows the RecyclerView has laid out as children are read, not every item of its
        // adapter.
        for (int i = 0; i < rv.getChildCount(); i++)
            rows.add(texts(rv.getChildAt(i)));
        return rows;
    }

    static String texts(View view) {
        return ((TextView) view.findViewById(R.id.title)).getText() + " | " + ((TextView) view.findViewById(R.id.info)).getText()
                + " | " + ((TextView) view.findViewById(R.id.detail)).getText();
    }

    /**
     * row counts from 1; the answer is the intent of the activity the tap started, or null if it
     * started none.
     */
    static Intent tap(MainActivity main, int row) {
        ((RecyclerView) main.findViewById(R.id.rv)).getChildAt(row - 1).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    static void save(Activity activity, String name) throws IOException {
        // The bitmap is the size of the laid-out window; NATIVE graphics mode makes the drawing
        // real pixels.
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        device();
        HttpServer server = server();
        try {
            MainActivity main = launch();
            for (String row : rows(main))
                System.out.println(row);
            save(main, "main.png");
            // Without the tap property only the main screen is printed and saved.
            if (System.getProperty("tap") != null) {
                Intent intent = tap(main, Integer.parseInt(System.getProperty("tap")));
                System.out.println("opens " + intent.toUri(0));
                // An intent with no component, such as the store link of an app ad, is only
                // printed.
                if (intent.getComponent() != null) {
                    DetailActivity detail = open(DetailActivity.class, intent);
                    if (System.getProperty("like") != null) {
                        detail.findViewById(R.id.like).performClick();
                        finishBackgroundWork();
                    }
                    System.out.println(texts(detail.getWindow().getDecorView()) + " | sound " + (detail.player != null ? "playing" : "stopped")
                            + " | " + ((TextView) detail.findViewById(R.id.liked)).getText());
                    save(detail, "detail.png");
                }
            }
        } finally {
            server.stop(0);
        }
    }
}
