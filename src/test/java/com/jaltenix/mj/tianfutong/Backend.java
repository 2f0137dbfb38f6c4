package com.jaltenix.mj.tianfutong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in once a JVM, on the sample data, and waits for answers. */
final class Backend {
    private Backend() {
    }

    static synchronized void start() throws Exception {
        // Robolectric may load this class once per sandbox: the flag is the JVM's.
        if (System.getProperty("backend.started") == null) {
            BackendServer.start(System.getProperty("server.url"), Paths.get("stubs/data/sample.json"));
            System.setProperty("backend.started", "true");
        }
    }

    /** Runs the main looper until condition holds: answers come from other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
