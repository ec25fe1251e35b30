package com.up.ads;

import android.os.Looper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper (Robolectric's clock) while the SDK's background threads work, until a condition holds. */
public final class Robo {
    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Gives up after 20 s of wall-clock time, failing the test with the condition's description.
     */
    public static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            assertTrue("timed out waiting for: " + what, System.currentTimeMillis() < end);
            // Each pass advances Robolectric's clock by 200 ms, then sleeps so background threads
            // can post results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /** Lets the SDK's clocks run for the given time. */
    public static void run(long millis) throws Exception {
        // Works in 200 ms steps, so run(300) advances the clock by 400 ms.
        for (long t = 0; t < millis; t += 200) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(10);
        }
    }
}
