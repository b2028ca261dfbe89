/*
 * Exercises RtspSession's response handling without a network. send builds a request through the
 * session's sender and returns code - 1 as that request's CSeq, because code holds the next CSeq.
 * reply feeds a hand-written response through ResponseHandler as a TaskRunnable of kind 27, so
 * each test walks the session one exchange at a time. The list got records both callbacks in
 * order: an error message (prefixed udp for a TransportException), or a start position in
 * microseconds with the size of the second argument.
 */
package unnamed;

import static org.junit.Assert.*;

import android.net.Uri;
import com.google.common.collect.*;
import java.io.ByteArrayOutputStream;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RtspMessageTest {
  List<Object> got = new ArrayList<>();
  RtspSession s = new RtspSession(Uri.parse("rtsp://u:p@cam/live"), "ua",
      (m, e) -> got.add((e instanceof TransportException ? "udp " : "") + m), (us, t) -> got.add(us + " " + t.size()));

  int send(int method, String... t) {
    // An optional first argument becomes the Transport header; without it the request carries no
    // extra headers.
    s.sender.send(s.sender.newRequest(method, null, t.length > 0 ? ImmutableMap.of("Transport", t[0]) : ImmutableMap.of(), s.uri));
    return s.sender.code - 1;
  }

  void reply(int status, int cseq, String... more) {
    var m = new ArrayList<>(List.of("RTSP/1.0 " + status + " R", "CSeq: " + cseq));
    m.addAll(Arrays.asList(more));
    // A response needs an empty line to end its headers; one is added only when the caller gave
    // none, so callers that pass a body put their own blank line before it.
    if (!m.contains("")) m.add("");
    new TaskRunnable(new ResponseHandler(s), 27, ImmutableList.copyOf(m)).run();
  }

  String last() {
    // The first entry of the last message the channel sent, which is its request line.
    return s.channel.sent.get(s.channel.sent.size() - 1).get(0);
  }

  // RTSP answers, 405 to server requests, kind 28 sends
  @Test
  public void answersDriveTheSession() {
    s.state = 0;
    // The answer lists DESCRIBE in Public, so the session sends DESCRIBE next; errorStatuses lists
    // SETUP instead and gets DESCRIBE not supported.
    reply(200, send(4), "Public: OPTIONS, DESCRIBE");
    assertEquals("DESCRIBE rtsp://cam/live RTSP/1.0", last());
    // The SDP's a=control:t1 is appended to the base URI to form the SETUP target.
    reply(200, 1, "", "v=0", "a=control:t1");
    assertEquals("SETUP rtsp://cam/live/t1 RTSP/1.0", last());
    // The session id is kept without its ;timeout part.
    reply(200, 2, "Session: abc;timeout=60", "Transport: RTP/AVP/TCP");
    assertEquals("abc PLAY rtsp://cam/live RTSP/1.0", s.sessionId + " " + last());
    // npt=1.5 becomes 1500000 microseconds, and the single RTP-Info entry gives the size 1.
    reply(200, 3, "Range: npt=1.5-", "RTP-Info: url=t1;seq=5");
    assertEquals(List.of("1500000 1"), got);
    assertTrue(s.state == 2 && s.keepAlive.started);
    reply(200, send(5));
    assertEquals(1, s.state);
    // A request coming from the server is answered 405, echoing its CSeq 9 and adding the session
    // id; the sender's code then reads 10.
    new TaskRunnable(new ResponseHandler(s), 27, ImmutableList.of("GET_PARAMETER * RTSP/1.0", "CSeq: 9", "", "")).run();
    assertEquals("[RTSP/1.0 405 Method Not Allowed, User-Agent: ua, CSeq: 9, Session: abc, , ]", s.channel.sent.get(5) + "");
    assertEquals(10, s.sender.code);
    var out = new ByteArrayOutputStream();
    // A kind-28 task writes the raw bytes to the given stream unchanged.
    new TaskRunnable(new PacketSender(s.channel, out), new byte[]{1, 2}, null).run();
    assertArrayEquals(new byte[]{1, 2}, out.toByteArray());
  }

  // one 401 retry, Digest preferred
  @Test
  public void unauthorizedIsRetriedOnce() {
    // Both schemes are offered: Digest (scheme 2) is chosen, the request is resent once and
    // nothing is reported.
    reply(401, send(2), "WWW-Authenticate: Digest nonce=\"n\"", "WWW-Authenticate: Basic");
    assertTrue(s.authInfo.scheme == 2 && s.authRetried && s.channel.sent.size() == 2 && got.isEmpty());
    // A second 401 after the retry is reported as DESCRIBE 401 instead of being retried.
    reply(401, 1, "WWW-Authenticate: Basic");
    s.authRetried = false;
    // With the retry flag reset, a 401 without WWW-Authenticate fails with a ParserException.
    reply(401, send(2));
    s.credentials = null;
    // Without credentials a 401 is reported at once, even though a scheme is offered.
    reply(401, send(2), "WWW-Authenticate: Basic");
    assertEquals("[DESCRIBE 401, unnamed.ParserException: Missing WWW-Authenticate header in a 401 response., DESCRIBE 401]", got.toString());
  }

  // redirects
  @Test
  public void redirects() {
    s.state = 2;
    reply(302, send(2), "Location: rtsp://bob:pw@other/cam");
    // The redirect resets state to 0, moves the user from the Location into credentials, and
    // resends DESCRIBE to the new URI without user info.
    assertEquals("0 bob DESCRIBE rtsp://other/cam RTSP/1.0", s.state + " " + s.credentials.first + " " + last());
    // A 301 without Location is reported as an error.
    reply(301, send(2));
    assertEquals(List.of("Redirection without new location."), got);
  }

  // 461 and other errors
  @Test
  public void errorStatuses() {
    // A 461 to a UDP transport is reported with the udp prefix, and one to a TCP transport without
    // it.
    reply(461, send(10, "RTP/AVP;unicast"));
    reply(461, send(10, "RTP/AVP/TCP"));
    reply(404, send(2));
    // A CSeq that matches no sent request adds nothing to got.
    reply(200, 77);
    reply(200, send(4), "Public: OPTIONS, SETUP");
    reply(200, send(2), "", "v=0", "bad");
    assertEquals("[udp SETUP 461, SETUP 461, DESCRIBE 404, DESCRIBE not supported., unnamed.ParserException: Malformed SDP line: bad]", got.toString());
  }
}
