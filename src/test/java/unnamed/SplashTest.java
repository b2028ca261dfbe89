/*
 * Runs SplashActivity under Robolectric against a fresh StubServer per test, covering the licence
 * path (refusal, five-second retry, no retry after destroy), the block check and the config load
 * that opens MainActivity. State passes through the launcher SharedPreferences: tests seed cached
 * values before creating the activity and read saved values afterwards. behindLicence calls a
 * private step by reflection, so a test can start past the licence check, and started() waits for
 * and pops the next started activity.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.vellenix.laucher.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    StubServer server;

    @Before public void up() throws Exception {
        server = StubServer.start();
        // Cleared so that the cached logo must really be fetched from the server.
        LauncherConfigRepository.Companion.getMemoryCache().evictAll();
        // Robolectric has no Android ID, which a device always has.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "a1b2c3d4");
    }
    @After public void down() { server.stop(); }

    static String status(SplashActivity a) { return ((TextView) a.findViewById(R.id.txtStatusSplash)).getText().toString(); }

    /**
     * Mode 0 is Context.MODE_PRIVATE; the tests seed and read the launcher file.
     */
    static SharedPreferences prefs(android.content.Context c) { return c.getSharedPreferences("launcher", 0); }

    static String started(SplashActivity a) throws Exception {
        // The wait's result is ignored: if nothing starts within 5 s, null comes back and the
        // caller's assertEquals fails.
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The short class name is relative to the package, hence the leading dot the callers
        // compare against.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    // cached name and logo applied, device registered, splash_open logged, licence refusal shown, retried after 5 s.
    @Test public void startShowsRefusalAndRetries() throws Exception {
        // Seeded before create: the name is padded so that trimming shows, and the logo URL points
        // at the server's image.
        prefs(RuntimeEnvironment.getApplication()).edit().putString("app_name", " TV Teste ")
                .putString("cache_logo_url", "http://127.0.0.1:8080/files/img.png").commit();
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity a = c.get();
        // Right after create, before start, the status shows the validating text.
        assertEquals("Validando licença...", status(a));
        // uptimeMillis is the clock that Wait.until advances, so the elapsed check below measures
        // app time.
        long created = SystemClock.uptimeMillis();
        c.start().postCreate(null).resume().visible();
        assertTrue(Wait.until(() -> status(a).contains("Verificando novamente em 5s..."), 5000));
        assertEquals("Licença não autorizada para este domínio.\n\nVerificando novamente em 5s...", status(a));
        TextView name = a.findViewById(R.id.txtNomeSplash);
        assertEquals("TV Teste", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertTrue(Wait.until(() -> ((ImageView) a.findViewById(R.id.imgLogoSplash)).getDrawable() != null, 3000));
        // At the moment of refusal only one form has been sent; the retry sends the second.
        assertEquals(1, server.licenceForms.size());
        assertTrue(Wait.until(() -> server.licenceForms.size() == 2, 8000));
        // The second form comes no sooner than 5000 ms of app time after create.
        assertTrue(SystemClock.uptimeMillis() - created >= 5000);
        // Registration and the splash_open event may arrive after the retry, so they get their own
        // wait.
        assertTrue(Wait.until(() -> server.devices.size() == 1 && server.events.size() == 1, 2000));
        JSONObject device = server.devices.get(0), event = server.events.get(0);
        assertEquals(LauncherConfigRepository.getMacAddress(), device.getString("mac"));
        assertEquals("com.vellenix.laucher", device.getString("package"));
        assertEquals("splash_open", event.getString("event"));
        assertEquals("SplashActivity", event.getString("screen"));
    }

    // a malformed cached theme leaves the splash up; a refusal that lands after destroy schedules no retry.
    @Test public void badThemeAndDestroyStopRetries() throws Exception {
        // Invalid JSON in the cached theme; creating the activity must still succeed.
        prefs(RuntimeEnvironment.getApplication()).edit().putString("theme_json", "{bad").commit();
        // Destroyed right after create, before any refusal can arrive.
        Robolectric.buildActivity(SplashActivity.class).create().destroy();
        // 8 s covers the 5 s retry delay with room to spare; false means Wait.until ran to its
        // limit with no second form.
        assertFalse(Wait.until(() -> server.licenceForms.size() > 1, 8000));
    }

    static SplashActivity behindLicence(String step) throws Exception {
        // setup() runs the whole lifecycle, and then the named private step is called directly so
        // the test begins at that step.
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        java.lang.reflect.Method m = SplashActivity.class.getDeclaredMethod(step);
        m.setAccessible(true);
        m.invoke(a);
        return a;
    }

    // the stand-in's BLOCK opens BlockedActivity and stores device_blocked; once paid, the config load follows.
    @Test public void blockCheckRoutes() throws Exception {
        SplashActivity a = behindLicence("validarApp");
        // Before any payment the server's block answer sends this device to BlockedActivity.
        assertEquals(".BlockedActivity", started(a));
        assertTrue(prefs(a).getBoolean("device_blocked", false));
        // A payment for this device's MAC, once marked paid, lets the next check through.
        server.payments.put(1, new StubServer.Payment(LauncherConfigRepository.getMacAddress(), 1));
        server.markPaid(1);
        SplashActivity b = behindLicence("validarApp");
        assertEquals(".MainActivity", started(b));
        // The default true would show if device_blocked were not written back as false.
        assertFalse(prefs(b).getBoolean("device_blocked", true));
    }

    // the config is saved, splash images applied and cached, MainActivity opened once.
    @Test public void configLoadOpensHome() throws Exception {
        SplashActivity a = behindLicence("carregarApi");
        assertEquals(".MainActivity", started(a));
        SharedPreferences p = prefs(a);
        // The image URLs are cached only after the images load, which can lag behind the start of
        // MainActivity.
        assertTrue(Wait.until(() -> p.contains("cache_logo_url") && p.contains("cache_background_url"), 5000));
        assertEquals("TV Launcher", p.getString("app_name", null));
        assertEquals("http://127.0.0.1:8080/files/img.png", p.getString("background", null));
        assertEquals("http://127.0.0.1:8080/files/img.png", p.getString("logo", null));
        // theme_json is stored as a JSON string; the primary colour is read from its colors
        // object.
        assertEquals("#E50914", new JSONObject(p.getString("theme_json", "{}")).getJSONObject("colors").getString("primary"));
        // apps_api keeps the app list as a JSON array string.
        assertEquals("[\"com.example.filmes\",\"com.example.esportes\"]", p.getString("apps_api", null));
        assertNotNull(((ImageView) a.findViewById(R.id.imgLogoSplash)).getDrawable());
        // started() already popped the first start, so a null here means a second call opened
        // nothing more.
        a.abrirMain();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
