/*
 * Pairs a token type with its value. toString prints the type followed by any value in
 * parentheses, such as 0(abc).
 */
package unnamed;

/**
 * One lexer token: -1 end, 0 value, 1 '{', 2 '}', 3 '[', 4 ']', 5 ',', 6 ':'.
 */
public final class JsonToken {
	public int type;
	public Object value;

	public JsonToken(int type, Object value) {
		this.type = type;
		this.value = value;
	}

	@Override
	public String toString() {
		return type + (value == null ? "" : "(" + value + ")");
	}
}
