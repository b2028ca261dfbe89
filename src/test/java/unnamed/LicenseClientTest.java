/*
 * Tests licence validation end to end against the StubServer, and the parsing of licence replies
 * on its own. check() runs LicenseCheckRunnable synchronously on the test thread and captures its
 * result through a callback that returns Kotlin's Unit. The server records each form it receives
 * in licenceForms, which the tests read back.
 */
package unnamed;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseClientTest {
    StubServer server;
    LauncherConfigRepository repo;

    @Before public void up() throws Exception {
        server = StubServer.start();
        repo = new LauncherConfigRepository(Robolectric.buildActivity(AppContext.class).setup().get());
    }
    @After public void down() { server.stop(); }

    LicenseValidationResult check(boolean forceRefresh) {
        // A one-element array, because a lambda cannot assign a local variable.
        LicenseValidationResult[] got = {null};
        new LicenseCheckRunnable(repo, forceRefresh, r -> { got[0] = r; return kotlin.Unit.INSTANCE; }).run();
        return got[0];
    }

    // the signed form reaches the licence stand-in; its refusal comes back invalid with its message; validation cleared.
    @Test public void signedFormIsRefused() throws Exception {
        // Seeds an earlier success so the test can show that a refusal clears it.
        repo.getPrefs().edit().putBoolean("license_valid", true).putString("validated_host", "x").commit();
        // Seconds, to compare with the form's ts field.
        long now = System.currentTimeMillis() / 1000;
        LicenseValidationResult r = check(false);
        assertFalse(r.getValid());
        assertEquals("Licença não autorizada para este domínio.", r.getMessage());
        assertEquals("127.0.0.1", r.getDomain());
        assertEquals(1, server.licenceForms.size());
        JSONObject f = server.licenceForms.get(0);
        assertEquals("127.0.0.1", f.getString("host"));
        // No key is stored, so the form carries an empty key.
        assertEquals("", f.getString("license_key"));
        assertEquals("com.vellenix.laucher", f.getString("package_name"));
        // The alternation allows either an empty value or exactly 64 lowercase hex characters.
        assertTrue(f.getString("signing_sha256").matches("|[0-9a-f]{64}"));
        // The timestamp must lie within 60 s of the test's clock.
        assertTrue(Math.abs(f.getLong("ts") - now) < 60);
        // 32 hex characters is 16 bytes; the signature's 64 is 32 bytes.
        assertTrue(f.getString("nonce").matches("[0-9a-f]{32}"));
        assertTrue(f.getString("sig").matches("[0-9a-f]{64}"));
        assertFalse(repo.getPrefs().getBoolean("license_valid", true));
        assertFalse(repo.getPrefs().contains("validated_host"));
        // With the server stopped the request fails, and the failure text prefix is checked. The
        // server is then restarted so down() has a running server to stop.
        server.stop();
        assertTrue(check(false).getMessage().startsWith("Falha ao validar licença: "));
        server = StubServer.start();
    }

    // refusals parsed from JSON (message, reason, none) and plain text; blank body.
    @Test public void parseRefusals() {
        // Surrounding whitespace is ignored and the message is trimmed. The domain comes from the
        // body, and the key falls back to the argument "k".
        LicenseValidationResult r = LauncherConfigRepository.Companion.parseLicenseResponse(
                " {\"status\":\"error\",\"message\":\" Expirada \",\"domain\":\"d.example\"} ", "k", "h");
        assertEquals(new LicenseValidationResult(false, "Expirada", "d.example", "k"), r);
        // Without a message, reason is used. license_key overrides "k", and the domain falls back
        // to "h".
        r = LauncherConfigRepository.Companion.parseLicenseResponse("{\"reason\":\"Sem plano\",\"license_key\":\"k2\"}", "k", "h");
        assertEquals(new LicenseValidationResult(false, "Sem plano", "h", "k2"), r);
        // With neither message nor reason, the default refusal text is used.
        r = LauncherConfigRepository.Companion.parseLicenseResponse("{\"valid\":false}", "k", "h");
        assertEquals(new LicenseValidationResult(false, "Licença inválida.", "h", "k"), r);
        // A non-JSON body becomes the message, trimmed of its newline.
        r = LauncherConfigRepository.Companion.parseLicenseResponse("Domínio bloqueado\n", "k", "h");
        assertEquals(new LicenseValidationResult(false, "Domínio bloqueado", "h", "k"), r);
        // A whitespace-only body counts as empty.
        r = LauncherConfigRepository.Companion.parseLicenseResponse(" \n", "k", "h");
        assertEquals(new LicenseValidationResult(false, "Resposta vazia ao validar licença.", "h", "k"), r);
    }
}
