/*
 * Drives LauncherConfigRepository against a StubServer on the loopback address and checks the
 * image pipeline (memory cache, a disk file plus a signature kept in prefs, and the network),
 * event posting and the block check. The tests treat each growth of server.paths as one request
 * the server saw, and compare counts to tell network hits from cache hits. Every test starts a
 * fresh server and empties the shared memory cache in up(), so one test's results cannot satisfy
 * another. Callback APIs are turned into return values by await, which pumps the main looper
 * through Wait.until.
 */
package unnamed;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.Build;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    /**
     * The test expects a copy of this URL padded with spaces to hit the same cache entry, while
     * the ?v=2 variant gets its own entry.
     */
    static final String IMG = "http://127.0.0.1:8080/files/img.png";
    StubServer server;
    LauncherConfigRepository repo;

    @Before public void up() throws Exception {
        server = StubServer.start();
        // The cache is reached through Companion, so it is shared by every repository instance and
        // every test; without evicting it, an image from an earlier test would come from memory
        // and the request counts would be off.
        LauncherConfigRepository.Companion.getMemoryCache().evictAll();
        // Robolectric has no Android ID, which a device always has.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "a1b2c3d4");
        // Built on a fully set-up AppContext activity so the repository has a live Context for its
        // prefs and cache files.
        repo = new LauncherConfigRepository(Robolectric.buildActivity(AppContext.class).setup().get());
    }
    @After public void down() { server.stop(); }

    <T> T await(java.util.function.Consumer<ImageCallback<T>> call) throws Exception {
        // The callback stores the value and sets the flag, and Wait.until pumps the main looper
        // until the flag is set; the assert fails the test if no callback arrives within 8 s of
        // app time.
        AtomicReference<T> got = new AtomicReference<>();
        // A one-element array because a lambda can only capture effectively final locals;
        // completion is marked by the flag rather than the value, since null is a legal answer.
        boolean[] done = {false};
        call.accept(v -> { got.set(v); done[0] = true; });
        assertTrue(Wait.until(() -> done[0], 8000));
        return got.get();
    }

    /**
     * The signature is keyed by img_sig_ plus the MD5 hex of the URL; null means no signature was
     * ever saved for that URL.
     */
    String sig(String url) { return repo.getPrefs().getString("img_sig_" + LauncherConfigRepository.Companion.md5Hex(url), null); }

    // network load writes file and signature; then memory; no-cache load and prefetch hit the network; blank URL answers null.
    @Test public void imagesLoadAndCache() throws Exception {
        // The first load goes to the network and must leave both a cache file and a non-empty
        // signature.
        assertNotNull(this.<Bitmap>await(cb -> repo.loadImage(IMG, cb)));
        assertTrue(repo.cacheFile(IMG).exists());
        assertFalse(sig(IMG).isEmpty());
        // Snapshot of the request count; the later loads are measured against it.
        int before = server.paths.size();
        // No new request despite the padding, so the URL is trimmed before lookup and the bitmap
        // comes from memory.
        assertNotNull(this.<Bitmap>await(cb -> repo.loadImage(" " + IMG + " ", cb)));
        assertEquals(before, server.paths.size());
        // The no-cache variant skips memory and disk, so exactly one more request.
        assertNotNull(this.<Bitmap>await(cb -> repo.loadImageWithoutCache(IMG, cb)));
        assertEquals(before + 1, server.paths.size());
        // Blank or empty URLs answer null through the callback and make no request, as the later
        // count of before + 2 confirms.
        assertNull(this.<Bitmap>await(cb -> repo.loadImage("  ", cb)));
        assertNull(this.<Bitmap>await(cb -> repo.loadImageWithoutCache("", cb)));
        String other = IMG + "?v=2";
        // The list holds a blank entry and the ?v=2 URL twice, once with a trailing space; the
        // expected count of before + 2 means the blank is skipped and both spellings lead to one
        // fetch.
        repo.prefetchImages(Arrays.asList(" ", other, other + " "));
        // Prefetch has no callback, so the test waits for its side effects: a saved signature and
        // a cache file.
        assertTrue(Wait.until(() -> sig(other) != null && repo.cacheFile(other).exists(), 5000));
        assertEquals(before + 2, server.paths.size());
    }

    // a disk copy is used only while its stored signature matches the server's (HEAD only), else the network.
    @Test public void imageSignatureDecidesDiskOrNetwork() throws Exception {
        // Primes the memory cache, the disk file and the signature with one network load.
        this.<Bitmap>await(cb -> repo.loadImage(IMG, cb));
        String current = sig(IMG);
        // Evicting memory forces the next load to consult the disk copy.
        LauncherConfigRepository.Companion.getMemoryCache().evictAll();
        int before = server.paths.size();
        assertNotNull(this.<Bitmap>await(cb -> repo.loadImage(IMG, cb)));
        // Only the signature check is counted here; the matching signature lets the file on disk
        // supply the bitmap.
        assertEquals(before + 1, server.paths.size());
        LauncherConfigRepository.Companion.getMemoryCache().evictAll();
        // Overwrites the stored signature with a value the server will not report, so the disk
        // copy must be rejected.
        repo.getPrefs().edit().putString("img_sig_" + LauncherConfigRepository.Companion.md5Hex(IMG), "stale").commit();
        assertNotNull(this.<Bitmap>await(cb -> repo.loadImage(IMG, cb)));
        // Two requests: the failed signature check, then the full download (before + 1 + 2 =
        // before + 3).
        assertEquals(before + 3, server.paths.size());
        // The download stores the server's signature again in place of the stale value.
        assertEquals(current, sig(IMG));
    }

    // the event reaches the stand-in's events with its fields.
    @Test public void eventLogReachesPanel() throws Exception {
        // No callback, so the test can only wait until the server has recorded the event.
        repo.sendRemoteRequest("tv_open", "HomeScreen", (String) null);
        assertTrue(Wait.until(() -> server.events.size() == 1, 5000));
        JSONObject e = server.events.get(0);
        assertEquals("tv_open", e.getString("event"));
        assertEquals("HomeScreen", e.getString("screen"));
        // The device, MAC, package and version fields are filled in by the repository, not passed
        // by the caller.
        assertEquals(Build.MODEL, e.getString("device"));
        assertEquals(LauncherConfigRepository.getMacAddress(), e.getString("mac"));
        assertEquals("com.vellenix.laucher", e.getString("package"));
        assertEquals("1.0", e.getString("version"));
        // The time field is in milliseconds and must be within a minute of the test's clock.
        assertTrue(Math.abs(System.currentTimeMillis() - e.getLong("time")) < 60000);
    }

    // "BLOCK" anywhere (case-sensitive) blocks; other text passes; an error (server stopped) is not valid.
    @Test public void blockCheckSubstringAndError() throws Exception {
        JSONObject answers = null;
        // Keeps the data object of the panel entry whose role is block; the test relies on the
        // server answering from this object, so editing it below changes the next answer.
        for (String k : server.panel.keySet()) {
            JSONObject entry = server.panel.optJSONObject(k);
            if (entry != null && "block".equals(entry.optString("role"))) answers = entry.getJSONObject("data");
        }
        // The uppercase substring sits inside other text and whitespace, and the callback still
        // reports false, meaning not valid.
        answers.put("blocked", "  status: DEVICE_BLOCKED_7\n");
        assertEquals(false, this.<Boolean>await(cb -> repo.loadInBackground(cb)));
        // Lowercase text misses the case-sensitive match, so the device passes with true.
        answers.put("blocked", "blocked");
        assertEquals(true, this.<Boolean>await(cb -> repo.loadInBackground(cb)));
        // With the server down the request fails, and the failure also reports false.
        server.stop();
        assertEquals(false, this.<Boolean>await(cb -> repo.loadInBackground(cb)));
        // Restarted so that down() has a running server to stop.
        server = StubServer.start();
    }
}
