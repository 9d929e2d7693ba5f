/*
 * Test helper that connects Robolectric's main looper with background threads by running the main
 * thread's due work while it polls a condition.
 */
package cc.milaren.voicechanger2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for what another thread does: the engine's player and save task, the recorder, the loaders. */
final class Await {
    private Await() {
    }

    /**
     * Runs the main looper's due work until the check holds, for at most ten seconds of real time;
     * the caller's own assertion then tells what did not happen.
     */
    static void until(BooleanSupplier check) throws InterruptedException {
        // The deadline is in nanoseconds: 10_000_000_000 ns is ten seconds.
        long deadline = System.nanoTime() + 10_000_000_000L;
        // It idles once before the first check so that work already queued counts; the 5 ms sleeps
        // give the other threads time to run.
        shadowOf(Looper.getMainLooper()).idle();
        while (!check.getAsBoolean() && System.nanoTime() < deadline) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
