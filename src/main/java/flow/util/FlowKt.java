package flow.util;

import java.util.List;

import kotlin.reflect.KClass;
import kotlin.reflect.KType;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.modules.SerializersModule;

/**
 * Static entry points that hand their arguments unchanged to SerializersKt, which decides all
 * behaviour, including for null or empty lists.
 */
public abstract class FlowKt {
    public static final KSerializer combineFlows(KClass classRef, List types, List serializers) {
        return SerializersKt.parametrizedSerializerOrNull(classRef, types, serializers);
    }

    public static final KSerializer fromSource(SerializersModule module, KType type) {
        return SerializersKt.serializerOrNull(module, type);
    }

    public static final KSerializer fromSingle(KClass classRef) {
        return SerializersKt.serializer(classRef);
    }

    public static final KSerializer fromSourceOrdered(SerializersModule module, KType type) {
        return SerializersKt.serializer(module, type);
    }

    /**
     * The strict flag is passed to SerializersKt exactly as given.
     */
    public static final List filterValues(SerializersModule module, List types, boolean strict) {
        return SerializersKt.serializersForParameters(module, types, strict);
    }
}
