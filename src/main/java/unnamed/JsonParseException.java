/*
 * Carries the character position where lexing failed, an error type code and the offending value,
 * all folded into the message, as in JSON error 0 at 7: x.
 */
package unnamed;

/**
 * Error types: 0 unexpected character, 1 unexpected token, 2 unexpected exception.
 */
public final class JsonParseException extends Exception {
	public final int position;
	public final int errorType;
	public final Object unexpected;

	public JsonParseException(int position, int errorType, Object unexpected) {
		super("JSON error " + errorType + " at " + position + ": " + unexpected);
		this.position = position;
		this.errorType = errorType;
		this.unexpected = unexpected;
	}
}
