/*
 * Reads characters one at a time with one character of lookahead and groups them into tokens.
 * Punctuation gets its own type, quoted strings are unescaped, and bare words become true, false,
 * null, Long or Double. next holds the peeked character, with -2 meaning none. read counts
 * characters consumed, and position records where the current token began, for error reports.
 * reset lets one lexer be reused on new input.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Splits JSON text into JsonTokens for JsonParser. Values are String, Long, Double, Boolean or null;
 * nextToken returns null at the end of the input.
 */
public final class JsonLexer {
	private Reader reader;
	private int next = -2;
	private int read = 0;
	private int position = 0;

	public JsonLexer(Reader reader) {
		reset(reader);
	}

	public void reset(Reader reader) {
		this.reader = reader;
		this.next = -2;
		this.read = 0;
		this.position = 0;
	}

	public int getPosition() {
		return position;
	}

	private int peek() throws IOException {
		if (next == -2) {
			next = reader.read();
		}
		return next;
	}

	private int take() throws IOException {
		int c = peek();
		next = -2;
		if (c != -1) {
			// End of input is not counted, so read equals the number of real characters consumed.
			read++;
		}
		return c;
	}

	public JsonToken nextToken() throws IOException, JsonParseException {
		// Only space, tab, newline and carriage return are skipped as whitespace.
		while (peek() == ' ' || peek() == '\t' || peek() == '\n' || peek() == '\r') {
			take();
		}
		position = read;
		int c = take();
		switch (c) {
		case -1:
			return null;
		case '{':
			return new JsonToken(1, null);
		case '}':
			return new JsonToken(2, null);
		case '[':
			return new JsonToken(3, null);
		case ']':
			return new JsonToken(4, null);
		case ',':
			return new JsonToken(5, null);
		case ':':
			return new JsonToken(6, null);
		case '"':
			return new JsonToken(0, string());
		default:
			StringBuilder word = new StringBuilder().append((char) c);
			// A bare word runs until a delimiter, whitespace or end of input. So 12,3 gives 12 and
			// leaves the comma for the next call.
			while (peek() != -1 && "{}[],:\" \t\r\n".indexOf(peek()) < 0) {
				word.append((char) take());
			}
			return new JsonToken(0, literal(word.toString()));
		}
	}

	private String string() throws IOException, JsonParseException {
		StringBuilder sb = new StringBuilder();
		while (true) {
			int c = take();
			if (c == -1) {
				throw new JsonParseException(read, 0, "end of input in string");
			} else if (c == '"') {
				return sb.toString();
			} else if (c != '\\') {
				sb.append((char) c);
				continue;
			}
			c = take();
			// Parallel strings again: the escape letter at index i maps to the character at i. For
			// example, backslash followed by n becomes a newline.
			int i = "\"\\/bfnrt".indexOf(c);
			if (i >= 0) {
				sb.append("\"\\/\b\f\n\r\t".charAt(i));
			} else if (c == 'u') {
				// Four characters are taken without checking for end of input. A missing or
				// non-hex digit makes parseInt fail, which is reported as a JsonParseException.
				char[] hex = new char[4];
				for (int k = 0; k < 4; k++) {
					hex[k] = (char) take();
				}
				try {
					sb.append((char) Integer.parseInt(new String(hex), 16));
				} catch (NumberFormatException e) {
					throw new JsonParseException(read, 0, "\\u" + new String(hex));
				}
			} else {
				throw new JsonParseException(read, 0, c == -1 ? "end of input" : Character.valueOf((char) c));
			}
		}
	}

	private Object literal(String word) throws JsonParseException {
		if ("true".equals(word)) {
			return Boolean.TRUE;
		} else if ("false".equals(word)) {
			return Boolean.FALSE;
		} else if ("null".equals(word)) {
			return null;
		} else if (word.matches("-?(0|[1-9][0-9]*)")) {
			try {
				return Long.valueOf(word);
			} catch (NumberFormatException e) {
				return Double.valueOf(word);
			}
		} else if (word.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")) {
			return Double.valueOf(word);
		}
		// Anything else, such as a leading plus sign or 01, is an error reported at the token's
		// start.
		throw new JsonParseException(position, 0, word);
	}
}
