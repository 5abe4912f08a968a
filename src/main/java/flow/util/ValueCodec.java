package flow.util;

/**
 * The type of every codec; what a codec does is up to the caller.
 */
public interface ValueCodec {
}
