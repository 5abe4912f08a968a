package flow.util;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import codecmodule.CodecModule;

import reflection.ClassRef;
import reflection.TypeRef;

/**
 * Looks codecs up through FlowKt, as a caller of the library does, and prints what it found.
 * Run with: mvn -B -ntp -q test -Dtest=FlowExample
 */
public class FlowExample {
    /** A codec that only has a name, to show which one was found. */
    static class NamedCodec implements ValueCodec {
        final String name;

        NamedCodec(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** A class that declares its own codec, built from the codecs of its type arguments. */
    public static class Box {
        public static ValueCodec codec(ValueCodec... args) {
            return new NamedCodec("box" + Arrays.toString(args));
        }
    }

    @Test
    public void run() {
        CodecModule module = new CodecModule()
                .add(new ClassRef(String.class), new NamedCodec("string"))
                .add(new ClassRef(Integer.class), new NamedCodec("int"));
        TypeRef string = new TypeRef(new ClassRef(String.class));
        TypeRef integer = new TypeRef(new ClassRef(Integer.class));
        TypeRef longType = new TypeRef(new ClassRef(Long.class));

        System.out.println("fromSource(String) = " + FlowKt.fromSource(module, string));
        System.out.println("fromSource(Long) = " + FlowKt.fromSource(module, longType));
        System.out.println("filterValues([Integer, String], strict) = " + FlowKt.filterValues(module, Arrays.asList(integer, string), true));
        System.out.println("filterValues([String, Long], not strict) = " + FlowKt.filterValues(module, Arrays.asList(string, longType), false));
        try {
            FlowKt.fromSourceOrdered(module, longType);
        } catch (IllegalArgumentException e) {
            System.out.println("fromSourceOrdered(Long) threw: " + e.getMessage());
        }
        List<ValueCodec> args = FlowKt.filterValues(module, Arrays.asList(string, integer), true);
        System.out.println("fromSingle(Box) = " + FlowKt.fromSingle(new ClassRef(Box.class)));
        System.out.println("combineFlows(Box, [string, int]) = " + FlowKt.combineFlows(new ClassRef(Box.class), args, Arrays.asList(string, integer)));
    }
}
