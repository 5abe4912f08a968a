/*
 * Exercises FlowKt's serializer lookups against a module in which Score is registered with the
 * built-in String serializer, and prints each result. It covers a type the module knows (Score), a
 * type it does not know (Thread), and lists of types with the strict flag on and off. It also
 * covers the ordered lookup, whose IllegalArgumentException is caught, a lookup by class alone,
 * and combineFlows with type arguments. The serializers found for [Score] in strict mode are
 * reused as the argument serializers for the List lookup.
 */
package flow.util;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.reflect.KType;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.modules.SerializersModule;
import kotlinx.serialization.modules.SerializersModuleBuildersKt;

/**
 * Looks serializers up through FlowKt, as a caller of the library does, and prints what it found.
 * Run with: mvn -B -ntp -q test -Dtest=FlowExample
 */
public class FlowExample {
    /** A class that only a module can serialize, here as a plain string. */
    static class Score {
    }

    @Test
    public void run() {
        // Score has no serializer of its own; the module maps its class to the String serializer,
        // so any lookup for Score can only succeed through the module.
        SerializersModule module = SerializersModuleBuildersKt.serializersModuleOf(
                Reflection.getOrCreateKotlinClass(Score.class), BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE));
        KType score = Reflection.typeOf(Score.class);
        KType integer = Reflection.typeOf(Integer.class);
        KType thread = Reflection.typeOf(Thread.class);

        System.out.println("fromSource(Score) = " + name(FlowKt.fromSource(module, score)));
        // Printed without name(), so whatever comes back for Thread, null included, is shown as it
        // is.
        System.out.println("fromSource(Thread) = " + FlowKt.fromSource(module, thread));
        // Only the count is printed, because the list holds serializers rather than names.
        System.out.println("filterValues([Integer, Score], strict) = " + FlowKt.filterValues(module, Arrays.asList(integer, score), true).size() + " serializers");
        System.out.println("filterValues([Score, Thread], not strict) = " + FlowKt.filterValues(module, Arrays.asList(score, thread), false));
        try {
            // Thread again, this time through the ordered lookup; the catch prints the message, so
            // the test does not fail.
            FlowKt.fromSourceOrdered(module, thread);
        } catch (IllegalArgumentException e) {
            System.out.println("fromSourceOrdered(Thread) threw: " + e.getMessage());
        }
        // Reused below as the serializers for List's single type argument, so it has to match
        // Arrays.asList(score) one to one.
        List<KSerializer> args = FlowKt.filterValues(module, Arrays.asList(score), true);
        System.out.println("fromSingle(String) = " + name(FlowKt.fromSingle(Reflection.getOrCreateKotlinClass(String.class))));
        System.out.println("combineFlows(List, [Score]) = " + name(FlowKt.combineFlows(Reflection.getOrCreateKotlinClass(List.class), Arrays.asList(score), args)));
    }

    /**
     * Shows a serializer by its descriptor's serial name; a null serializer would throw
     * NullPointerException here.
     */
    private static String name(KSerializer serializer) {
        return serializer.getDescriptor().getSerialName();
    }
}
