/*
 * Extends KeyValueSource with String-to-Object decoding and Object-to-String encoding.
 */
package flow.util;

public interface KeyValueCodec extends KeyValueSource {
    Object decodeValue(ValueDecoder decoder, String str);

    String encodeValue(ValueEncoder encoder, Object obj);
}
