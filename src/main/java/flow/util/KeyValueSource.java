/*
 * Extends KSerializer and adds no members, so it serves only as a type.
 */
package flow.util;

import kotlinx.serialization.KSerializer;

public interface KeyValueSource extends KSerializer {
}
