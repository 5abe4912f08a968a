package flow.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import codecmodule.CodecModule;

import reflection.ClassRef;
import reflection.TypeRef;

/**
 * Finds codecs, either in a CodecModule or declared by a class itself.
 *
 * A class declares its own codec with a public static method
 * {@code ValueCodec codec(ValueCodec... argumentCodecs)}, which is given the codecs of the
 * class's type arguments (none for a class without them).
 */
final class CodecLookup {
    private CodecLookup() {
    }

    static ValueCodec fromSource(CodecModule module, TypeRef type) {
        return module.getCodec(type.getClassRef());
    }

    static ValueCodec fromSourceOrdered(CodecModule module, TypeRef type) {
        ValueCodec codec = fromSource(module, type);
        if (codec == null) {
            throw new IllegalArgumentException("No codec for " + type.getClassRef());
        }
        return codec;
    }

    /**
     * The codecs of the types, in order. A missing one throws when strict, and makes the whole
     * result null when not.
     */
    static List filterValues(CodecModule module, List types, boolean strict) {
        List<ValueCodec> codecs = new ArrayList<>();
        for (Object type : types) {
            ValueCodec codec = strict ? fromSourceOrdered(module, (TypeRef) type) : fromSource(module, (TypeRef) type);
            if (codec == null) {
                return null;
            }
            codecs.add(codec);
        }
        return codecs;
    }

    static ValueCodec fromSingle(ClassRef classRef) {
        return declaredCodec(classRef, new ValueCodec[0]);
    }

    static ValueCodec combineFlows(ClassRef classRef, List argCodecs, List argTypes) {
        if (argCodecs.size() != argTypes.size()) {
            throw new IllegalArgumentException(classRef + " has " + argTypes.size() + " type arguments but "
                    + argCodecs.size() + " codecs were given");
        }
        return declaredCodec(classRef, (ValueCodec[]) argCodecs.toArray(new ValueCodec[0]));
    }

    private static ValueCodec declaredCodec(ClassRef classRef, ValueCodec[] argCodecs) {
        try {
            Method method = classRef.getType().getMethod("codec", ValueCodec[].class);
            if (!Modifier.isStatic(method.getModifiers())) {
                throw new NoSuchMethodException("codec is not static");
            }
            return (ValueCodec) method.invoke(null, (Object) argCodecs);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalArgumentException(classRef + " declares no codec", e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("The codec of " + classRef + " failed", e.getCause());
        }
    }
}
