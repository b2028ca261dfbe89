// Stand-in for media3's DecoderCounters: here only a lock and an event payload.
package unnamed;

public class EventCounters {
}
