/*
 * Lets an object supply its own JSON text, which AdGate.toJsonString uses as is.
 */
package unnamed;

public interface JsonSerializable {
	String toJsonString();
}
