/*
 * Turns JSON text into nested maps and lists with a state-driven pushdown parser. parseValue pulls
 * tokens one at a time from a JsonLexer and switches on the current state. Two LinkedLists act as
 * stacks with the newest entry at the front: one holds states, the other holds open containers and
 * pending keys. Containers come from the optional JsonFactory and fall back to JsonObject and
 * JsonArray. The lexer and state fields belong to the instance and are reset by each call, so one
 * instance can run only one parse at a time.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class JsonParser {
	/**
	 * Created without input, and each call to parseValue resets it onto the new reader.
	 */
	private JsonLexer lexer = new JsonLexer(null);
	private JsonToken currentToken = null;
	/**
	 * States, as handled below: 0 before any token, 1 after a complete top-level value, 2 inside a
	 * map awaiting a key, 4 after a key, 3 inside a list, and -1 for an error.
	 */
	private int state = 0;

	/**
	 * Returns the state of the innermost open container. An empty stack gives -1, which makes the
	 * caller throw.
	 */
	private static int topState(LinkedList stateStack) {
		if (stateStack.size() == 0) {
			return -1;
		}

		Integer value = (Integer) stateStack.getFirst();

		return value.intValue();
	}

	private Object parseValue(Reader input, JsonFactory factory) throws IOException, JsonParseException {
		this.lexer.reset(input);
		this.currentToken = null;
		this.state = 0;

		// A map key waiting for its value is pushed on valueStack together with state 4 on
		// stateStack, so the two stacks keep the same depth.
		LinkedList stateStack = new LinkedList();
		LinkedList valueStack = new LinkedList();
		do
			try {
				this.currentToken = this.lexer.nextToken();
				// A null token from the lexer becomes type -1. That marks end of input and also
				// ends the loop.
				if (this.currentToken == null) {
					this.currentToken = new JsonToken(-1, null);
				}
				switch (this.state) {
				case -1:
					throw new JsonParseException(this.lexer.getPosition(), 1,
							this.currentToken);
				case 1:
					// After the top-level value, only end of input is accepted. Any further token
					// is an error.
					if (this.currentToken.type == -1) {
						return valueStack.removeFirst();
					}
					throw new JsonParseException(this.lexer.getPosition(), 1,
							this.currentToken);
				case 2:
					switch (this.currentToken.type) {
					// In a map, type 5 is skipped, type 2 closes the map, and a type 0 string
					// becomes the pending key. A type 0 value that is not a string is an error.
					case 5:
						break;
					case 2:
						// Closing a nested container pops it and resumes the parent's state.
						// Closing the outermost container leaves it on valueStack and moves to
						// state 1, so it can be returned at end of input.
						if (valueStack.size() > 1) {
							stateStack.removeFirst();
							valueStack.removeFirst();
							this.state = topState(stateStack);
						} else {
							this.state = 1;
						}
						break;
					case 0:
						if ((this.currentToken.value instanceof String)) {
							valueStack.addFirst((String) this.currentToken.value);
							this.state = 4;
							stateStack.addFirst(new Integer(this.state));
						} else {
							this.state = -1;
						}
						break;
					default:
						this.state = -1;
						break;
					}
					break;
				case 4:
					switch (this.currentToken.type) {
					// Type 6 between a key and its value is skipped.
					case 6:
						break;
					case 0:
						// Trace for tokens 1, 0 "a", 6, 0 5, 2, -1: 1 pushes a new map (state 2),
						// "a" becomes the key (state 4), 6 is skipped, 5 is stored under "a" and
						// state 2 resumes, 2 closes the outermost map (state 1), and -1 returns
						// the map.
						stateStack.removeFirst();
						String key = (String) valueStack.removeFirst();
						Map parent = (Map) valueStack.getFirst();
						parent.put(key, this.currentToken.value);
						this.state = topState(stateStack);
						break;
					case 1:
						stateStack.removeFirst();
						String objectKey = (String) valueStack.removeFirst();
						Map objectParent = (Map) valueStack.getFirst();
						// A nested map is stored in its parent before it is pushed, so later
						// tokens fill it in place. Nested lists below follow the same order.
						Map object = mapOrNew(factory);
						objectParent.put(objectKey, object);
						this.state = 2;
						stateStack.addFirst(new Integer(this.state));
						valueStack.addFirst(object);
						break;
					case 3:
						stateStack.removeFirst();
						String arrayKey = (String) valueStack.removeFirst();
						Map arrayParent = (Map) valueStack.getFirst();
						List array = listOrNew(factory);
						arrayParent.put(arrayKey, array);
						this.state = 3;
						stateStack.addFirst(new Integer(this.state));
						valueStack.addFirst(array);
						break;
					default:
						this.state = -1;
						break;
					}
					break;
				case 3:
					switch (this.currentToken.type) {
					case 0:
						// In a list, type 0 values are appended directly and the list stays in
						// state 3. Type 5 is skipped.
						List parent = (List) valueStack.getFirst();
						parent.add(this.currentToken.value);
						break;
					case 1:
						List objectParent = (List) valueStack.getFirst();
						Map object = mapOrNew(factory);
						objectParent.add(object);
						this.state = 2;
						stateStack.addFirst(new Integer(this.state));
						valueStack.addFirst(object);
						break;
					case 3:
						List arrayParent = (List) valueStack.getFirst();
						List array = listOrNew(factory);
						arrayParent.add(array);
						this.state = 3;
						stateStack.addFirst(new Integer(this.state));
						valueStack.addFirst(array);
						break;
					case 4:
						// Type 4 closes the list under the same rule used for closing maps.
						if (valueStack.size() > 1) {
							stateStack.removeFirst();
							valueStack.removeFirst();
							this.state = topState(stateStack);
						} else {
							this.state = 1;
						}
						break;
					case 5:
						break;
					default:
						this.state = -1;
						break;
					}
					break;
				case 0:
					switch (this.currentToken.type) {
					// A document may open with a lone value, a map or a list. A lone value moves
					// straight to state 1.
					case 0:
						this.state = 1;
						stateStack.addFirst(new Integer(this.state));
						valueStack.addFirst(this.currentToken.value);
						break;
					case 1:
						this.state = 2;
						stateStack.addFirst(new Integer(this.state));
						Map object = mapOrNew(factory);
						valueStack.addFirst(object);
						break;
					case 3:
						this.state = 3;
						stateStack.addFirst(new Integer(this.state));
						List array = listOrNew(factory);
						valueStack.addFirst(array);
						break;
					default:
						this.state = -1;
						break;
					}
					break;
				default:
					break;
				}
				// Any move to -1, including one from topState on an empty stack, aborts with the
				// lexer position and the current token.
				if (this.state == -1) {
					throw new JsonParseException(this.lexer.getPosition(), 1,
							this.currentToken);
				}
			} catch (IOException e) {
				throw e;
			}
		while (this.currentToken.type != -1);

		throw new JsonParseException(this.lexer.getPosition(), 1, this.currentToken);
	}

	/**
	 * The factory is asked for a fresh map each time. With no factory, or a null result from it, a
	 * JsonObject is used. listOrNew falls back to JsonArray in the same way.
	 */
	private static Map mapOrNew(JsonFactory factory) {
		Map map = null;

		if (factory == null) {
			map = new JsonObject();
		} else {
			map = factory.getMap();

			if (map == null) {
				map = new JsonObject();
			}
		}

		return map;
	}

	private static List listOrNew(JsonFactory factory) {
		List list = null;

		if (factory == null) {
			list = new JsonArray();
		} else {
			list = factory.getList();

			if (list == null) {
				list = new JsonArray();
			}
		}

		return list;
	}

	/**
	 * An IOException from the reader becomes a JsonParseException with position -1. Syntax errors
	 * pass through unchanged.
	 */
	public final Object parse(String input, JsonFactory factory)
			throws JsonParseException {
		StringReader stringReader = new StringReader(input);
		try {
			return parseValue(stringReader, factory);
		} catch (IOException e) {
			throw new JsonParseException(-1, 2, e);
		}
	}
}
