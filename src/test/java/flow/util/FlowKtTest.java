package flow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import codecmodule.CodecModule;

import reflection.ClassRef;
import reflection.TypeRef;

public class FlowKtTest {
    static final ValueCodec STRING_CODEC = new ValueCodec() { };
    static final ValueCodec INT_CODEC = new ValueCodec() { };

    /** Declares its own codec, which keeps the codecs of its type arguments. */
    public static class Pair {
        public static ValueCodec codec(ValueCodec... args) {
            return new PairCodec(Arrays.asList(args));
        }
    }

    static class PairCodec implements ValueCodec {
        final List<ValueCodec> args;

        PairCodec(List<ValueCodec> args) {
            this.args = args;
        }
    }

    private final CodecModule module = new CodecModule()
            .add(new ClassRef(String.class), STRING_CODEC)
            .add(new ClassRef(Integer.class), INT_CODEC);
    private final TypeRef string = new TypeRef(new ClassRef(String.class));
    private final TypeRef integer = new TypeRef(new ClassRef(Integer.class));
    private final TypeRef missing = new TypeRef(new ClassRef(Long.class));

    @Test
    public void looksUpCodecsInTheModule() {
        assertSame(INT_CODEC, FlowKt.fromSource(module, integer));
        assertSame(STRING_CODEC, FlowKt.fromSourceOrdered(module, string));
        assertEquals(Arrays.asList(INT_CODEC, STRING_CODEC), FlowKt.filterValues(module, Arrays.asList(integer, string), true));
        assertEquals(Arrays.asList(STRING_CODEC), FlowKt.filterValues(module, Arrays.asList(string), false));
    }

    @Test
    public void missingCodecs() {
        assertNull(FlowKt.fromSource(module, missing));
        assertThrows(IllegalArgumentException.class, () -> FlowKt.fromSourceOrdered(module, missing));
        assertThrows(IllegalArgumentException.class, () -> FlowKt.filterValues(module, Arrays.asList(string, missing), true));
        assertNull(FlowKt.filterValues(module, Arrays.asList(string, missing), false));
    }

    @Test
    public void classesDeclareTheirOwnCodec() {
        ClassRef pair = new ClassRef(Pair.class);
        assertEquals(Collections.emptyList(), ((PairCodec) FlowKt.fromSingle(pair)).args);
        PairCodec combined = (PairCodec) FlowKt.combineFlows(pair, Arrays.asList(STRING_CODEC, INT_CODEC), Arrays.asList(string, integer));
        assertEquals(Arrays.asList(STRING_CODEC, INT_CODEC), combined.args);

        assertThrows(IllegalArgumentException.class, () -> FlowKt.combineFlows(pair, Arrays.asList(STRING_CODEC), Arrays.asList(string, integer)));
        assertThrows(IllegalArgumentException.class, () -> FlowKt.fromSingle(new ClassRef(String.class)));
    }
}
