// Stand-in for emoji2's EmojiSpan: marks a range of text that is deleted as a whole.
package unnamed;

public interface SpanMarker {
}
