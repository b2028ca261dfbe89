/*
 * Opens a media-metrics playback session through the system MediaMetricsManager and returns its id
 * as a LogSession; the listener goes to the metrics context's DRM session listener only when
 * useMetricsCollector is true, and only then is metricsContext read.
 */
package unnamed;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;

public abstract class MetricsSessions {

  public static LogSession createLogSession(
      Context context, MetricsContext metricsContext, boolean useMetricsCollector) {
    MediaMetricsManager mediaMetricsManager =
        (MediaMetricsManager) context.getSystemService(Context.MEDIA_METRICS_SERVICE);
    MetricsListener metricsListener =
        mediaMetricsManager == null
            ? null
            : new MetricsListener(context, mediaMetricsManager.createPlaybackSession());
    // Without the metrics service no listener is made or registered, and the session carries
    // LOG_SESSION_ID_NONE.
    if (metricsListener == null) {
      Logger.warn();
      return new LogSession(LogSessionId.LOG_SESSION_ID_NONE);
    }
    if (useMetricsCollector) {
      metricsContext.drmState.sessionListener.onSessionCreated(metricsListener);
    }

    return new LogSession(/* sessionId= */ metricsListener.playbackSession.getSessionId());
  }
}
