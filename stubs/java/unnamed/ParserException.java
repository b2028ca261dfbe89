// Stand-in for media3's ParserException: input that could not be parsed.
package unnamed;

public class ParserException extends MalformedDataException {
    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
