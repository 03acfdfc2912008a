/*
 * Shared launch and wait helpers for the Robolectric tests. launch must come first in each test:
 * it routes the JVM's HTTP to one server kept for the whole JVM, and then starts the app. The
 * other helpers only drive the main looper, which Robolectric does not run on its own, and read
 * the resulting views.
 */
package com.fennerex.bobmarley;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contenthost.ContentHost;
import org.robolectric.Robolectric;

/**
 * Does the host's part for the start and the tests: the content stub from stubs/ as the JVM's
 * HTTP proxy, Picasso's provider (Robolectric starts no manifest provider), then SplashActivity and,
 * after its 2000 ms, the activity it starts.
 */
final class AppHost {

    /**
     * Static and created once, so all tests in one JVM share a single server and port.
     */
    private static ContentHost contentHost;

    static DrawerBaseActivity launch() throws IOException {
        if (contentHost == null) {
            contentHost = new ContentHost(Paths.get("stubs/data"), 0);
        }
        // Set on every launch; the port is whatever free port the OS gave for the 0 that was
        // asked.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(contentHost.port()));
        Robolectric.setupContentProvider(PicassoProvider.class);

        // setup() runs create, start and resume; the 2000 ms idle that follows fires the splash's
        // delayed start.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Started with the intent the splash sent, as the system would.
        return Robolectric.buildActivity(DrawerBaseActivity.class, next).setup().get();
    }

    /** Runs the main looper, 20 ms of its clock a step, until done or about 10 s have passed. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 steps of 20 ms make about 10 s of wall time and 10 s of looper time; the real sleep
        // gives network and decoding threads time to answer.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Fails the test after the last step instead of returning quietly.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The list with its adapter set, once the content stub has answered. */
    static ListView loadedList(DrawerBaseActivity activity, int id) throws InterruptedException {
        ListView list = activity.findViewById(id);
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Taps a row as the list would: the app's adapter makes the row, the app's listener gets it. */
    static void tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The position is passed as the id too, matching ArrayAdapter's getItemId.
        list.performItemClick(row, position, position);
    }

    static Fragment shown(DrawerBaseActivity activity) {
        // Idles first so that committed transactions have run before the container is read.
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
    }
}
