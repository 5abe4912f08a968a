/*
 * Holds a fixed number of atomically updated slots, sized by SemaphoreSegmentConfig.segmentSize()
 * and linked to earlier segments through the Segment base class.
 */
package sync.semaphore;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.Segment;

import java.util.concurrent.atomic.AtomicReferenceArray;

final class SemaphoreSegment extends Segment<SemaphoreSegment> {
    private final AtomicReferenceArray slots;

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
        // One slot per index, from 0 to getNumberOfSlots() - 1, and the length never changes after
        // construction.
        this.slots = new AtomicReferenceArray(getNumberOfSlots());
    }

    /**
     * Read at construction to size the slot array, so segmentSize() must return the same value on
     * every call or indices will not match the array length.
     */
    @Override
    public int getNumberOfSlots() {
        return SemaphoreSegmentConfig.segmentSize();
    }

    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {
        // The slot is reset to the empty state first, then onSlotCleaned tells the Segment base
        // that one more slot has been cleaned.
        getSlots().set(index, SemaphoreSegmentConfig.emptyState());
        onSlotCleaned();
    }

    public final AtomicReferenceArray getSlots() {
        return this.slots;
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + hashCode() + "]";
    }
}
