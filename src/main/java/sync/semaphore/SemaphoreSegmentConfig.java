/*
 * Constants shared by all semaphore segments: the segment length and the marker for an empty slot.
 * The class cannot be instantiated, and both values are read through static methods.
 */
package sync.semaphore;

/**
 * Fixed settings shared by every SemaphoreSegment.
 */
final class SemaphoreSegmentConfig {
    /**
     * Fixed length of every segment, returned by segmentSize.
     */
    private static final int SEGMENT_SIZE = 16;

    /** The one marker object that an empty slot holds. */
    private static final Object EMPTY = new Object() {
        // A single instance that is compared by identity; toString only makes it readable in logs
        // and debuggers.
        @Override
        public String toString() {
            return "EMPTY";
        }
    };

    /**
     * The private constructor means no instances; only the static methods are used.
     */
    private SemaphoreSegmentConfig() {
    }

    static int segmentSize() {
        return SEGMENT_SIZE;
    }

    static Object emptyState() {
        return EMPTY;
    }
}
