package unnamed;

import static org.junit.Assert.*;
import static unnamed.HomeTest.*;

import com.vellenix.laucher.*;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanelTextTest {
    StubServer server;
    LauncherConfigRepository repo;
    Object got;

    @Before
    public void up() throws Exception {
        server = StubServer.start();
        repo = new LauncherConfigRepository(Robolectric.buildActivity(AppContext.class).create().get());
    }

    @After
    public void down() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    <T> T run(int kind) {
        got = "none";
        new TaskRunner(repo, value -> got = value, kind).run();
        return (T) got;
    }

    @Test // panel text, games and the device message on the home screen; the message only the first time
    public void homeText() throws Exception {
        MainActivity m = home();
        // The panel loads asynchronously; 5 s for all three texts.
        assertTrue(Wait.until(() -> !text(m, R.id.txtTextos).isEmpty() && !text(m, R.id.txtJogos).isEmpty()
                && !text(m, R.id.txtMensagem).isEmpty(), 5000));
        assertEquals("Ensolarado, 27°C", text(m, R.id.txtTextos));
        assertEquals("Azul FC x Verde EC (Campeonato Estadual 16:00)\nNorte FC x Sul EC (Copa Regional 21:30)", text(m, R.id.txtJogos));
        assertEquals("Bem-vindo! Aproveite sua programação.", text(m, R.id.txtMensagem));
        MainActivity again = home();
        // Fixed 1.5 s pause; the first home already marked the message seen, so it must stay empty
        // here.
        Wait.until(() -> false, 1500);
        assertEquals("Ensolarado, 27°C", text(again, R.id.txtTextos));
        assertEquals("", text(again, R.id.txtMensagem));
    }

    @Test // rule: TaskRunner 1 leaves blocked leagues out (any case), maps the fields; a missing "jogos" gives an empty list
    public void schedule() throws Exception {
        JSONObject data = server.panel.getJSONObject(key(AppConstants.scheduleUrlParts)).getJSONObject("data");
        // Padded and in different case, it still filters out one game, leaving two.
        data.put("bloqueados", new JSONArray().put(" liga BLOQUEADA "));
        JSONArray games = run(1);
        assertEquals(2, games.length());
        JSONObject g = games.getJSONObject(0);
        assertEquals("Campeonato Estadual|16:00|Azul FC|Verde EC|Canal Esporte", g.getString("competicao") + "|" + g.getString("horario")
                + "|" + g.getString("time1") + "|" + g.getString("time2") + "|" + g.getJSONArray("canais").getJSONObject(0).getString("nome"));
        // A game without channels still has an empty "canais" array.
        assertEquals(0, games.getJSONObject(1).getJSONArray("canais").length());
        data.remove("jogos");
        assertEquals(0, ((JSONArray) run(1)).length());
    }

    @Test // rule: TaskRunner 0 takes the fallback path when the primary fails, and answers null when both fail
    public void panelTextFallback() {
        // Removing the primary path makes TaskRunner 0 answer from the fallback.
        server.panel.remove(key(repo.encodedPathC));
        assertEquals("Parcialmente nublado, 24°C", run(0));
        server.panel.remove(key(repo.encodedPathD));
        assertNull(run(0));
    }

    @Test // rule: the device message is new until markRemoteMessageSeen, and new again once it changes
    public void messageSeen() throws Exception {
        JSONObject message = run(2);
        assertTrue(repo.isNewRemoteMessage(message));
        repo.markRemoteMessageSeen(message);
        assertFalse(repo.isNewRemoteMessage(message));
        // put() returns the same object; a new updated_at makes it new again.
        assertTrue(repo.isNewRemoteMessage(message.put("updated_at", "2025-02-01 08:00:00")));
    }
}
