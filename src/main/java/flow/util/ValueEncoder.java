/*
 * Declares no members; it is used only as a type.
 */
package flow.util;

public interface ValueEncoder {
}
