/*
 * Checks helpers of UiStyler, imported statically, and the types they return, all called directly
 * without an activity. It covers mime checks, decoder choice, the bitrate table, session handling
 * with and without init data, timestamp parsing, style resources, state backgrounds, retry delays,
 * and deletion around the cursor that is aware of surrogate pairs. Each case is a single call with
 * its expected result.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.UiStyler.*;

import android.content.Context;
import android.graphics.drawable.*;
import android.media.MediaDrmException;
import android.text.*;
import java.io.*;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MediaPoliciesTest {
  /**
   * Instance methods are tested on the STYLE_1 instance.
   */
  UiStyler p = STYLE_1;
  Context c = RuntimeEnvironment.getApplication();

  /**
   * drmInitData is taken as an Object. Below, null means no init data and "pssh" serves as present
   * data.
   */
  Format format(String mime, Object drm) {
    var f = new Format();
    f.sampleMimeType = mime;
    f.drmInitData = drm;
    return f;
  }

  int color(StateListDrawable d, int i) {
    // Reads the solid colour of state i, which this code expects to be a GradientDrawable.
    return ((GradientDrawable) d.getStateDrawable(i)).getColor().getDefaultColor();
  }

  // decoder, bitrate, DRM, adapter, dateTime, calendar style, backgrounds
  @Test
  public void mediaPolicies() throws Exception {
    assertTrue(p.isMetadataMime(format("application/x-icy", null)) && !p.isMetadataMime(format("video/avc", null)));
    assertEquals(1, ((EventDecoder) p.createDecoder(format("application/x-emsg", null))).kind);
    // Type 18 maps to 768000.
    assertEquals(768_000, bitrateForType(18));
    // Without init data there is no session. With init data the result is a wrapper whose error
    // carries code 6001.
    assertNull(p.acquireSession(null, format("video/avc", null)));
    assertEquals(6001, ((DrmWrapper) p.acquireSession(null, format("video/avc", "pssh"))).error.errorCode);
    assertEquals(1, p.getCryptoType(format("video/avc", "pssh")));
    assertThrows(MediaDrmException.class, p::openSession);
    assertEquals(1, ((EmojiEditHelper) p.createAdapter(new CodecConfiguration(format("audio/mp4a-latm", null))).factory).type);
    // The first line is parsed as an ISO time: 1.5 s after the epoch gives 1500 ms. The second
    // line, "x", does not affect the result.
    assertEquals(1500L, p.readResponse(null, new DataSourceStream(new ByteArrayInputStream("1970-01-01T00:00:01.5Z\nx".getBytes()))));
    // Resource id 0 is rejected.
    assertThrows(IllegalArgumentException.class, () -> fromStyleResource(c, 0));
    assertEquals(15, fromStyleResource(c, android.R.style.Widget).kind);
    StateListDrawable bg = createStateBackground(0x11, 0x22, 0xFF00FF00);
    // The first two states take the RGB of the third argument with alpha 0x38 and 0x28, and state
    // 2 is the first argument, 0x11, unchanged.
    assertEquals(List.of(0x3800FF00, 0x2800FF00, 0x11), List.of(color(bg, 0), color(bg, 1), color(bg, 2)));
  }

  // getRetryDelayMs and resolveRetry
  @Test
  public void retryDelayAndFallback() {
    for (IOException e : List.of(new ParserException("", null), new FileNotFoundException(), new UnsupportedContentException(),
        new InvalidDataException(), new IOException(new DrmException(2008))))
      assertEquals(-9223372036854775807L, getRetryDelayMs(new LoadError(e, 3)));
    // DRM code 2007 gets a 2000 ms delay, while 2008 above gets the constant.
    assertEquals(2000L, getRetryDelayMs(new LoadError(new IOException(new DrmException(2007)), 3)));
    // A plain IOException at attempt 9 gets 5000 ms.
    assertEquals(5000L, getRetryDelayMs(new LoadError(new IOException(), 9)));
    for (int code : new int[]{403, 404, 410, 416, 500, 503})
      assertEquals(300000L, resolveRetry(new RetryState(6), new LoadError(new HttpStatusException(code), 1)).durationMs);
    // With RetryState(4), a 404 resolves to type 2 and 60000 ms.
    var track = resolveRetry(new RetryState(4), new LoadError(new HttpStatusException(404), 1));
    assertEquals("2 60000", track.type + " " + track.durationMs);
    // A 400, or a 404 with RetryState(1), gets no result.
    assertNull(resolveRetry(new RetryState(6), new LoadError(new HttpStatusException(400), 1)));
    assertNull(resolveRetry(new RetryState(1), new LoadError(new HttpStatusException(404), 1)));
  }

  /**
   * Builds the text with a span from "from" to "to" and the cursor at "at", then deletes around
   * it. The batch editor's methods simply return true. The result is the new text, or null when
   * the call refuses.
   */
  String delete(String t, int from, int to, int at, int before, int after, boolean codePoints) {
    var b = new SpannableStringBuilder(t);
    b.setSpan(new SpanMarker() {}, from, to, 0);
    Selection.setSelection(b, at);
    return deleteTextAround(new TextEditorBatch() {
      public boolean beginBatchEdit() { return true; }
      public boolean endBatchEdit() { return true; }
    }, b, before, after, codePoints) ? b.toString() : null;
  }

  // deleteTextAround counts surrogate pairs as one, refuses lone ones
  @Test
  public void emojiAwareDelete() {
    // A single emoji written as a surrogate pair, so it is two chars long.
    String e = "\uD83D\uDE00";
    // With the cursor at 4, the end, deleting 2 code points before it removes the emoji and "b",
    // leaving "a".
    assertEquals("a", delete("ab" + e, 1, 2, 4, 2, 0, true));
    // With the cursor at 0, deleting 2 code points after it removes the emoji and "b".
    assertEquals("a", delete(e + "ba", 2, 3, 0, 0, 2, true));
    // The same call as the first, but with codePoints false, is refused.
    assertNull(delete("ab" + e, 1, 2, 4, 2, 0, false));
    // Each remaining case has a lone high or low surrogate inside the range to delete, and each is
    // refused.
    assertNull(delete("\uD83Da", 0, 2, 1, 1, 0, true));
    assertNull(delete("\uDE00a", 0, 2, 1, 1, 0, true));
    assertNull(delete("a\uDE00", 0, 2, 2, 1, 0, true));
    assertNull(delete("a\uDE00", 0, 2, 1, 0, 1, true));
    assertNull(delete("\uD83Da", 0, 2, 0, 0, 1, true));
    assertNull(delete("a\uD83D", 0, 2, 1, 0, 1, true));
  }
}
