package codecmodule;

import java.util.HashMap;
import java.util.Map;

import flow.util.ValueCodec;

import reflection.ClassRef;

/**
 * The caller's registry of codecs, one per class.
 */
public class CodecModule {
    private final Map<ClassRef, ValueCodec> codecs = new HashMap<>();

    public CodecModule add(ClassRef classRef, ValueCodec codec) {
        codecs.put(classRef, codec);
        return this;
    }

    /**
     * Gives null when no codec was added for the class.
     */
    public ValueCodec getCodec(ClassRef classRef) {
        return codecs.get(classRef);
    }
}
