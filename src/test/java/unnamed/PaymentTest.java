/*
 * Drives PaymentActivity against the StubServer: listing plans, creating a payment with its QR
 * code, polling until paid, copying the code, closing, and error paths. open() builds a fresh
 * activity into a. pay() also starts the server and waits for the pending status. The server logs
 * request paths in paths, and polls() counts those that contain "webhook".
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;
import com.vellenix.laucher.*;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Null when a test never started the server or stopped it on purpose.
     */
    StubServer server;
    PaymentActivity a;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    void open() {
        // Replaces a, so later helpers read the newest activity.
        a = Robolectric.buildActivity(PaymentActivity.class).setup().get();
    }

    boolean status(String text) throws Exception {
        // A prefix match, polled for up to 5 s.
        return Wait.until(() -> a.txtStatusPagamento.getText().toString().startsWith(text), 5000);
    }

    void pay() throws Exception {
        server = StubServer.start();
        open();
        assertTrue(status("Aguardando pagamento..."));
    }

    long polls() {
        // Counts every webhook request since the server started, not only those of this activity.
        return server.paths.stream().filter(p -> p.contains("webhook")).count();
    }

    boolean restarted() {
        // peek does not consume the intent, so restarted() can be called again and again inside
        // Wait.until.
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i != null && i.getComponent().getClassName().equals(SplashActivity.class.getName());
    }

    @Test // a button per plan, none for one plan, first plan shown; no plans; load error
    public void listsPlans() throws Exception {
        server = StubServer.start();
        open();
        // Two plans give two buttons.
        assertTrue(Wait.until(() -> a.layoutPlanButtons.getChildCount() == 2, 5000));
        assertEquals("Anual", ((TextView) a.layoutPlanButtons.getChildAt(1)).getText().toString());
        // The first plan is shown by default: its name, two spaces, then its price.
        assertEquals("Mensal  R$ 19.9", a.txtPlano.getText().toString());
        // Keeping only the second plan leaves no buttons and hides the button row.
        server.panel.put("plans", new JSONArray().put(server.panel.getJSONArray("plans").get(1)));
        open();
        assertTrue(Wait.until(() -> a.txtPlano.getText().toString().startsWith("Anual"), 5000));
        assertEquals(0, a.layoutPlanButtons.getChildCount());
        assertEquals(View.GONE, a.layoutPlanButtons.getVisibility());
        server.panel.put("plans", new JSONArray());
        open();
        assertTrue(status("Nenhum plano disponível"));
        // The server is set to null so stop() skips it. With no server, loading the plans fails.
        server.stop();
        server = null;
        open();
        assertTrue(status("Erro ao carregar planos"));
    }

    @Test // the payment of this MAC and plan, its QR from qr_code, copy button shown
    public void createsPayment() throws Exception {
        pay();
        // Payments on the server are keyed by the activity's attempt count.
        StubServer.Payment p = server.payments.get(a.getAttempts());
        assertEquals(LauncherConfigRepository.getMacAddress(), p.mac);
        assertEquals(1, p.planId);
        // The generated QR is 190 dp wide, in pixels.
        assertEquals(a.dp(190), ((BitmapDrawable) a.imgQrCode.getDrawable()).getBitmap().getWidth());
        assertFalse(a.getPixCode().isEmpty());
        assertEquals(View.VISIBLE, a.btnCopiarPix.getVisibility());
    }

    @Test // polls every 5 s while pending; paid clears device_blocked and restarts at the splash
    public void waitsForPayment() throws Exception {
        pay();
        // The blocked flag is set so its clearing after payment can be checked.
        a.getSharedPreferences("launcher", 0).edit().putBoolean("device_blocked", true).apply();
        // 11 s leaves room for two polls at a 5 s interval.
        assertTrue(Wait.until(() -> polls() >= 2, 11000));
        assertFalse(restarted());
        // Once the payment is marked paid, the next poll should restart at the splash within 6 s.
        server.markPaid(a.getAttempts());
        assertTrue(Wait.until(this::restarted, 6000));
        assertFalse(a.getSharedPreferences("launcher", 0).getBoolean("device_blocked", true));
    }

    @Test // copy puts the code on the clipboard with a toast, a blank code copies nothing; close finishes
    public void copiesAndCloses() throws Exception {
        pay();
        ClipboardManager cm = a.getSystemService(ClipboardManager.class);
        a.btnCopiarPix.performClick();
        assertEquals(a.getPixCode(), cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Código PIX copiado!", ShadowToast.getTextOfLatestToast());
        cm.clearPrimaryClip();
        // After switching to the second plan the code is blank. The copy click then leaves the
        // clipboard empty and shows no second toast.
        a.showPlan(a.getPlans().get(1));
        a.btnCopiarPix.performClick();
        assertFalse(cm.hasPrimaryClip());
        assertEquals(1, ShadowToast.shownToastCount());
        a.findViewById(R.id.btnFechar).performClick();
        assertTrue(a.isFinishing());
    }

    @Test // rule: a refused payment shows the server's message, a failed one the connection error, "paid" restarts
    public void paymentRefusedFailedPaid() throws Exception {
        pay();
        // Plan id 99 is refused, and the server's own message is shown.
        a.showPlan(new JSONObject().put("id", 99));
        assertTrue(status("Plano inválido."));
        server.stop();
        server = null;
        a.showPlan(a.getPlans().get(0));
        assertTrue(status("Erro de conexão"));
        // Kind 21 handles a status body directly. A "paid" body restarts at the splash even with
        // the server down.
        new TaskRunnable(new PaymentStatusPoller(a), 21, "{\"status\":\"paid\"}").run();
        assertTrue(restarted());
    }

    @Test // rule: a status other than paid keeps polling
    public void nonPaidStatusKeepsPolling() throws Exception {
        pay();
        // With the server's payment records cleared, polling must go on.
        server.payments.clear();
        assertTrue(Wait.until(() -> polls() >= 2, 11000));
    }

    @Test // rule: a data:-prefixed base64 QR is decoded, not generated
    public void dataPrefixedBase64QrDecodes() throws Exception {
        // No server is started. Kind 23 handles a hand-built response directly.
        open();
        String png = Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get("stubs/server/files/img.png")));
        new TaskRunnable(a, 23, new JSONObject().put("status", "ok").put("qr_code", "X")
                .put("qr_base64", "data:image/png;base64," + png)).run();
        assertTrue(Wait.until(() -> a.imgQrCode.getDrawable() != null, 3000));
        // The decoded image is 4 px wide, unlike a generated QR of 190 dp, which shows that it was
        // decoded rather than generated.
        assertEquals(4, ((BitmapDrawable) a.imgQrCode.getDrawable()).getBitmap().getWidth());
    }
}
