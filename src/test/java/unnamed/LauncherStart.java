/*
 * Launches the splash activity with the launcher intent against a running StubServer. It steps the
 * main looper 100 ms at a time for 15 s of app time and prints each started activity and each
 * change in the status and name texts. It asserts nothing; the output is its result.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;
import com.vellenix.laucher.R;
import com.vellenix.laucher.SplashActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command (mvn -B test -Dtest=LauncherStart): starts the stand-in server, launches the splash as the
 * launcher would, runs about 15 s of app time and prints what the screen shows as it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            // Only create() runs first, so the initial status text is printed before start and
            // resume.
            ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).create();
            Activity front = controller.get();
            System.out.println("[created] status: " + ((TextView) front.findViewById(R.id.txtStatusSplash)).getText());
            controller.start().postCreate(null).resume().visible();
            String shown = "";
            long start = SystemClock.uptimeMillis();
            // SystemClock here is Robolectric's clock, advanced by idleFor, so the loop ends after
            // 15000 ms of app time, about 150 rounds, not after wall time.
            while (SystemClock.uptimeMillis() - start <= 15000) {
                long ms = SystemClock.uptimeMillis() - start;
                // Consuming the intent means each started activity is printed once.
                Intent next = shadowOf(front).getNextStartedActivity();
                if (next != null) {
                    System.out.println("[" + ms + " ms] in front: " + next.getComponent().getShortClassName());
                }
                TextView status = front.findViewById(R.id.txtStatusSplash);
                TextView name = front.findViewById(R.id.txtNomeSplash);
                // Null checks let a missing view print as empty instead of throwing.
                String now = "status: " + (status == null ? "" : status.getText())
                        + " | name: " + (name == null ? "" : name.getText());
                // Only a change is printed, so a steady screen produces no output.
                if (!now.equals(shown)) {
                    System.out.println("[" + ms + " ms] " + now.replace('\n', ' '));
                    shown = now;
                }
                // The real sleep gives background threads time to finish work, which idleFor does
                // not wait for.
                Thread.sleep(40);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } finally {
            // Stopped in finally so the server shuts down even if the loop throws.
            server.stop();
        }
    }
}
