package reflection;

/**
 * One Java class. Two refs are equal when they name the same class.
 */
public final class ClassRef {
    private final Class<?> type;

    public ClassRef(Class<?> type) {
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClassRef && ((ClassRef) other).type == type;
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return type.getName();
    }
}
