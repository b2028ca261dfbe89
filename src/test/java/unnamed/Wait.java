package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper, advancing app time in 50 ms steps while background threads work. */
final class Wait {
    private Wait() {}

    /** Returns whether cond held within maxMs of app time (background HTTP to the stand-in server included). */
    static boolean until(BooleanSupplier cond, long maxMs) throws InterruptedException {
        // At most maxMs / 50 + 1 rounds, each one 50 ms of looper time.
        for (long ms = 0; ms <= maxMs; ms += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) {
                return true;
            }
            // A real sleep gives background threads time, because idleFor moves only the looper
            // clock.
            Thread.sleep(20);
        }
        return false;
    }
}
