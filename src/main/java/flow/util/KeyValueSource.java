package flow.util;

public interface KeyValueSource extends ValueCodec {
}
