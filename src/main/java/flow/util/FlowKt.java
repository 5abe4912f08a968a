package flow.util;

import java.util.List;

import codecmodule.CodecModule;

import reflection.ClassRef;
import reflection.TypeRef;

/**
 * Static entry points that hand their arguments unchanged to CodecLookup, which decides all
 * behaviour, including for null or empty lists.
 */
public abstract class FlowKt {
    public static final ValueCodec combineFlows(ClassRef classRef, List list, List list2) {
        return CodecLookup.combineFlows(classRef, list, list2);
    }

    public static final ValueCodec fromSource(CodecModule module, TypeRef type) {
        return CodecLookup.fromSource(module, type);
    }

    public static final ValueCodec fromSingle(ClassRef classRef) {
        return CodecLookup.fromSingle(classRef);
    }

    public static final ValueCodec fromSourceOrdered(CodecModule module, TypeRef type) {
        return CodecLookup.fromSourceOrdered(module, type);
    }

    /**
     * The strict flag is passed to CodecLookup exactly as given.
     */
    public static final List filterValues(CodecModule module, List list, boolean strict) {
        return CodecLookup.filterValues(module, list, strict);
    }
}
