/*
 * Checks FlowKt's serializer lookups against two modules: one that registers a single contextual
 * serializer for Point, and one that is empty. Point has no serializer of its own, so every result
 * for pointType must come from the module. String resolves from the built-ins either way. The
 * boolean passed to filterValues decides whether an unresolved type throws or makes the whole
 * result null.
 */
package flow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import kotlin.jvm.internal.IntCompanionObject;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.modules.SerializersModule;
import kotlinx.serialization.modules.SerializersModuleBuildersKt;

public class FlowKtTest {
    /** Has no serializer of its own, so only a module can give one. */
    static class Point {
    }

    private final KSerializer stringSerializer = BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE);
    /**
     * Point is given the built-in Int serializer, so assertSame below can tell that the module's
     * own instance came back.
     */
    private final KSerializer pointSerializer = BuiltinSerializersKt.serializer(IntCompanionObject.INSTANCE);
    private final KClass point = Reflection.getOrCreateKotlinClass(Point.class);
    private final SerializersModule module = SerializersModuleBuildersKt.serializersModuleOf(point, pointSerializer);
    private final SerializersModule empty = SerializersModuleBuildersKt.EmptySerializersModule();
    /**
     * typeOf yields a non-null KType with no type arguments, which is what the module lookups are
     * keyed on.
     */
    private final KType pointType = Reflection.typeOf(Point.class);
    private final KType stringType = Reflection.typeOf(String.class);

    @Test
    public void looksUpSerializersInTheModule() {
        assertSame(pointSerializer, FlowKt.fromSource(module, pointType));
        assertSame(pointSerializer, FlowKt.fromSourceOrdered(module, pointType));
        // The results keep the order of the type list, and String is found even though the module
        // registers only Point.
        assertEquals(Arrays.asList(pointSerializer, stringSerializer), FlowKt.filterValues(module, Arrays.asList(pointType, stringType), true));

        // With nothing registered, fromSource answers null, while fromSourceOrdered throws
        // instead.
        assertNull(FlowKt.fromSource(empty, pointType));
        assertThrows(IllegalArgumentException.class, () -> FlowKt.fromSourceOrdered(empty, pointType));
        // With the flag true, a missing type throws; with false, the whole answer is null rather
        // than a shorter list.
        assertThrows(IllegalArgumentException.class, () -> FlowKt.filterValues(empty, Arrays.asList(stringType, pointType), true));
        assertNull(FlowKt.filterValues(empty, Arrays.asList(stringType, pointType), false));
    }

    @Test
    public void buildsTheSerializerOfAClassFromItsTypeArguments() {
        assertEquals("kotlin.String", FlowKt.fromSingle(Reflection.getOrCreateKotlinClass(String.class)).getDescriptor().getSerialName());
        // fromSingle takes no module, so Point, which has no serializer of its own, fails.
        assertThrows(IllegalArgumentException.class, () -> FlowKt.fromSingle(point));

        // Builds List from one type argument and its serializer; the result is named ArrayList,
        // and its element descriptor is the very descriptor of pointSerializer.
        KSerializer list = FlowKt.combineFlows(Reflection.getOrCreateKotlinClass(List.class), Arrays.asList(pointType), Arrays.asList(pointSerializer));
        assertEquals("kotlin.collections.ArrayList", list.getDescriptor().getSerialName());
        assertSame(pointSerializer.getDescriptor(), list.getDescriptor().getElementDescriptor(0));
    }
}
