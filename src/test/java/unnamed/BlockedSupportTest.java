/*
 * Robolectric tests for the block and support screens. blockScreen checks the message and MAC
 * label, then clicks both buttons. The payment intent is taken with getNextStartedActivity, so the
 * later peek in started sees the support one. supportPage runs against StubServer. It checks that
 * the WebView's first URL matches one built from the same pieces, that back steps through history
 * instead of finishing, and that nothing starts while unpaid. It then checks that a destroyed
 * screen's check reposts nothing, and that marking the MAC's payment paid restarts at the splash
 * with the block cleared.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.vellenix.laucher.*;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlockedSupportTest {
    /**
     * Peeks without consuming the intent, and gives an empty string when nothing was started.
     */
    static String started(android.app.Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null ? "" : i.getComponent().getClassName();
    }

    @Test // block message and MAC; opens payment and support
    public void blockScreen() {
        BlockedActivity b = Robolectric.buildActivity(BlockedActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches contained text without regard to case, so exactly one view
        // may carry the phrase.
        b.getWindow().getDecorView().findViewsWithText(found, "Dispositivo bloqueado", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertEquals("MAC: " + LauncherConfigRepository.getMacAddress(), ((TextView) b.findViewById(R.id.txtMac)).getText().toString());
        b.findViewById(R.id.btnPagar).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        b.findViewById(R.id.btnSuporte).performClick();
        assertEquals(SupportActivity.class.getName(), started(b));
    }

    @Test // support page URL, back walks history, 10 s block re-check (none after destroy) restarts at the splash once paid
    public void supportPage() throws Exception {
        StubServer server = StubServer.start();
        // Robolectric has no Android ID, which a device always has.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "a1b2c3d4");
        try {
            SupportActivity s = Robolectric.buildActivity(SupportActivity.class).setup().get();
            WebView w = (WebView) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
            String url = AppConstants.baseUrl(s) + "/api/" + LauncherConfigRepository.hexToText(
                    LauncherConfigRepository.joinStrings(s.apiManager.getEncodedPathI())) + "?token=" + AppConstants.apiToken();
            assertEquals(url, shadowOf(w).getLastLoadedUrl());
            shadowOf(w).pushEntryToHistory(url);
            shadowOf(w).pushEntryToHistory(url + "#2");
            s.onBackPressed();
            assertEquals(url, w.getOriginalUrl());
            assertFalse(s.isFinishing());
            // The wait spans a full 10 s re-check interval, during which nothing may start while
            // unpaid.
            assertFalse(Wait.until(() -> !started(s).isEmpty(), 11000));
            SupportActivity gone = Robolectric.buildActivity(SupportActivity.class).setup().destroy().get();
            MultiTaskRunnable check = new MultiTaskRunnable(gone, 17);
            check.run(); // a check that ends after destroy schedules no other
            // Once its result arrives, the destroyed screen's check must not post itself again on
            // the handler.
            assertFalse(Wait.until(() -> gone.getBloqueioHandler().hasCallbacks(check), 3000));
            server.payments.put(1, new StubServer.Payment(LauncherConfigRepository.getMacAddress(), 1));
            server.markPaid(1);
            // After the payment is marked paid, a later re-check must start the splash within 11
            // s.
            assertTrue(Wait.until(() -> started(s).equals(SplashActivity.class.getName()), 11000));
            assertFalse(s.getSharedPreferences("launcher", 0).getBoolean("device_blocked", true));
            assertTrue(s.isFinishing());
        } finally {
            server.stop();
        }
    }
}
