package sync.semaphore;

import coroutinecontext.ExecutionContext;

import coroutinesegments.SemaphoreSegmentBase;

import java.util.concurrent.atomic.AtomicReferenceArray;

final class SemaphoreSegment extends SemaphoreSegmentBase {
    private final AtomicReferenceArray segments;

    public SemaphoreSegment(long id, SemaphoreSegment segment, int states) {
        super(id, segment, states);
        // One slot per index, from 0 to getSize() - 1, and the length never changes after
        // construction.
        this.segments = new AtomicReferenceArray(getSize());
    }

    /**
     * Reads only static config, so it gives the same size even before this constructor finishes.
     */
    @Override
    public int getSize() {
        return SemaphoreSegmentConfig.segmentSize();
    }

    @Override
    public void onCancellation(int index, Throwable cause, ExecutionContext context) {
        // The slot is reset before onSlotCleaned runs, so that call already sees it empty.
        getSegments().set(index, SemaphoreSegmentConfig.emptyState());
        onSlotCleaned();
    }

    public final AtomicReferenceArray getSegments() {
        return this.segments;
    }

    /**
     * Includes the id and hashCode so that log lines can tell segments apart.
     */
    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + hashCode() + "]";
    }
}
