/*
 * Tests the home screen (MainActivity) under Robolectric against a fresh StubServer for each test.
 * They check what the screen shows from saved preferences and from server answers, what tapping an
 * app tile starts, and when an update dialog appears. Tests change server answers by editing
 * server.panel under keys built by key(). Each screen comes from home(), and opened() and
 * assertInstaller() share the started field to inspect the intent a click produced.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.text.*;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import com.vellenix.laucher.*;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set to null by a test that stops the server on purpose, which is why down() checks for null.
     */
    StubServer server;
    LauncherConfigRepository repo;
    /**
     * Written by opened() and read by assertInstaller(), so assertInstaller() only makes sense
     * after opened() returned true.
     */
    Intent started;

    @Before
    public void up() throws Exception {
        server = StubServer.start();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The repository gives the encoded path parts that key server.panel, and lets tests run
        // tasks directly.
        repo = new LauncherConfigRepository(Robolectric.buildActivity(AppContext.class).create().get());
    }

    @After
    public void down() {
        if (server != null) server.stop();
    }

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String key(String[] parts) {
        // Joins the parts the same way the repository does, so the result matches the keys under
        // which server.panel stores each answer.
        return LauncherConfigRepository.joinStrings(parts);
    }

    static String text(Activity a, int id) {
        TextView t = a.findViewById(id);
        // A hidden view reads as "", so assertions treat hidden and empty text alike.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    boolean opened(Activity a) {
        // getNextStartedActivity consumes the intent, so each call sees the next started activity
        // or null.
        started = shadowOf(a).getNextStartedActivity();
        return started != null;
    }

    void assertInstaller() {
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("content://com.vellenix.laucher.provider", started.getData().toString().replaceAll("(//[^/]*).*", "$1"));
        assertEquals("application/vnd.android.package-archive", started.getType());
    }

    @Test // TaskRunnable 18 shows the saved name, logo, theme and apps; TaskRunnable 19 opens an installed app, downloads and installs a missing one
    public void configAndItems() throws Exception {
        // Before the screen is built, the answers under these three paths are replaced with an
        // empty text payload.
        for (String[] parts : new String[][]{repo.getEncodedPathL(), repo.getEncodedPathE(), AppConstants.licensePathParts}) {
            server.panel.put(key(parts), new JSONObject("{role:text,data:''}"));
        }
        // commit() writes synchronously, so the values exist before home() creates the activity.
        // The title " Casa " is expected back trimmed as "Casa".
        RuntimeEnvironment.getApplication().getSharedPreferences("launcher", 0).edit().putString("app_name", " Casa ")
                .putString("logo", "http://127.0.0.1:8080/files/img.png").putString("theme_json", "{colors:{text:'#00FF00'}}")
                .putString("apps_api_full", "[{name:Filmes,package:a.b},{name:Esportes,package:c.d,apk:'http://127.0.0.1:8080/files/app.apk'}]")
                .commit();
        // Registering a launcher activity for a.b makes the first tile resolve to an installed
        // app, while c.d has none and takes the download path.
        ComponentName app = new ComponentName("a.b", "a.b.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(app);
        pm.addIntentFilterForActivity(app, filter);
        MainActivity m = home();
        assertEquals("Casa", text(m, R.id.txtTitle));
        // One tile for each of the two entries in apps_api_full.
        assertEquals(2, m.layoutApps.getChildCount());
        // The theme colour #00FF00 comes back with full alpha as 0xFF00FF00.
        assertEquals(0xFF00FF00, ((TextView) m.layoutApps.getChildAt(1)).getCurrentTextColor());
        // The logo loads asynchronously, so the test polls for up to 3 s.
        assertTrue(Wait.until(() -> m.imgLogo.getDrawable() != null, 3000));
        m.layoutApps.getChildAt(0).performClick();
        assertTrue(opened(m));
        assertEquals(app, started.getComponent());
        List<String> shown = new ArrayList<>();
        // The watcher is attached after the first click, so it records only the second tile's
        // download progress.
        m.txtStatus.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        m.layoutApps.getChildAt(1).performClick();
        assertTrue(Wait.until(() -> opened(m), 3000));
        assertInstaller();
        // Each text change is recorded, so setting "100%" twice appears twice.
        assertEquals(Arrays.asList("Baixando... 0%", "Baixando... 100%", "Baixando... 100%"), shown);
        assertEquals(100, m.progressDownload.getProgress());
    }

    @Test // each panel result (TaskRunnable 0-4, 6, 7; TaskRunner 0-2) shown; with the server stopped the screen stays usable
    public void panelContent() throws Exception {
        MainActivity m = home();
        int[] ids = {R.id.txtPainel, R.id.txtExtra, R.id.txtRadios, R.id.txtBanners, R.id.txtContato, R.id.txtTextos, R.id.txtJogos, R.id.txtMensagem};
        // The panel texts, tiles, banner and background arrive from separate requests, so the test
        // waits until all of them are present, for up to 5 s.
        assertTrue(Wait.until(() -> Arrays.stream(ids).allMatch(id -> !text(m, id).isEmpty()) && m.layoutApps.getChildCount() == 3
                && m.findViewById(R.id.imgBanner).getVisibility() == View.VISIBLE && m.root.getBackground() instanceof BitmapDrawable, 5000));
        // Five views are joined with "|" so that one comparison covers them all.
        assertEquals("Destaque da semana|Lançamento|Rádios: Rádio Centro, Rádio Litoral|Banners: 1|Contato: 5511999990000\nOlá, preciso de suporte.",
                text(m, ids[0]) + "|" + text(m, ids[1]) + "|" + text(m, ids[2]) + "|" + text(m, ids[3]) + "|" + text(m, ids[4]));
        assertEquals("Música", ((TextView) m.layoutApps.getChildAt(2)).getText().toString());
        assertTrue(m.getSharedPreferences("launcher", 0).getString("theme_endpoint_json", "").contains("#0D1B2A"));
        // Setting server to null keeps down() from stopping it a second time. The second screen
        // must then survive every request failing.
        server.stop();
        server = null;
        MainActivity off = home();
        // The condition is always false, so this call only lets 1.5 s pass.
        Wait.until(() -> false, 1500);
        assertTrue(Arrays.stream(ids).allMatch(id -> text(off, id).isEmpty()));
        assertFalse(off.isFinishing());
        // Tapping the first tile with the server gone must end in the download failure message.
        off.layoutApps.getChildAt(0).performClick();
        assertTrue(Wait.until(() -> text(off, R.id.txtStatus).equals("Falha ao baixar Filmes"), 3000));
    }

    @Test // a newer forced version: a dialog that cannot be dismissed; accepting hands the downloaded APK to the installer
    public void update() throws Exception {
        // The update answer is raised to version 2.0 with force set, before the screen starts.
        server.panel.getJSONObject(key(repo.getEncodedPathB())).getJSONObject("data")
                .put("version", "2.0").put("force", true);
        MainActivity m = home();
        assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> opened(m), 3000));
        assertInstaller();
    }

    @Test // rule: an update only for a higher dotted version; an equal or non-numeric one offers none
    public void updateVersions() throws Exception {
        JSONObject data = server.panel.getJSONObject(key(repo.getEncodedPathB())).getJSONObject("data");
        // Starting at true means a case that must report false fails unless the callback really
        // ran and stored false.
        boolean[] need = {true};
        for (String version : new String[]{"1.0", "v2", "1.0.1"}) {
            data.put("version", version);
            // Runs the update task synchronously on the test thread. The callback stores whether
            // an update is needed.
            new TaskRunnable(repo, 10, (UpdateCallback) (n, t, msg, url, force) -> need[0] = n).run();
            // The version is the assertion message, so a failure names the case. Only "1.0.1" may
            // ask for an update; "1.0" is the equal case and "v2" the non-numeric one.
            assertEquals(version, version.equals("1.0.1"), need[0]);
        }
    }
}
