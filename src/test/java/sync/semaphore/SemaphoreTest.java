/*
 * Checks two parts of the semaphore support from Java. First, the Mutex default helpers either
 * pass the owner through or replace it with null, depending on the mask, and they reject a
 * non-null last argument. Second, a semaphore segment counts as removed only once every one of its
 * slots has been cancelled. RecordingMutex stores each owner handed to tryLock and unlock in call
 * order, so the test can compare the whole list at the end.
 */
package sync.semaphore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import kotlin.coroutines.Continuation;

public class SemaphoreTest {
    /** Records the owners it is called with. */
    static class RecordingMutex implements Mutex {
        /**
         * Filled only by tryLock and unlock, in call order; lock and isLocked leave it untouched.
         */
        final List<Object> owners = new ArrayList<>();

        public Object lock(Object owner, Continuation continuation) {
            return null;
        }

        public boolean tryLock(Object owner) {
            owners.add(owner);
            return true;
        }

        public boolean isLocked() {
            return false;
        }

        public void unlock(Object owner) {
            owners.add(owner);
        }
    }

    @Test
    public void mutexDefaultsPassOrDropTheOwner() {
        RecordingMutex mutex = new RecordingMutex();
        Object owner = new Object();
        // With mask 0 the given owner reaches the mutex. With mask 1 (bit 0 set) it is replaced by
        // null. So the four calls record owner, null, owner, null.
        assertTrue(Mutex.MutexDefaults.tryLock(mutex, owner, 0, null));
        Mutex.MutexDefaults.tryLock(mutex, owner, 1, null);
        Mutex.MutexDefaults.unlock(mutex, owner, 0, null);
        Mutex.MutexDefaults.unlock(mutex, owner, 1, null);
        List<Object> expected = new ArrayList<>();
        expected.add(owner);
        expected.add(null);
        expected.add(owner);
        expected.add(null);
        assertEquals(expected, mutex.owners);

        // A non-null last argument makes both helpers throw UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> Mutex.MutexDefaults.tryLock(mutex, owner, 0, "marker"));
        assertThrows(UnsupportedOperationException.class, () -> Mutex.MutexDefaults.unlock(mutex, owner, 0, "marker"));
    }

    @Test
    public void segmentIsRemovedOnlyOnceEverySlotIsCleaned() {
        SemaphoreSegment segment = new SemaphoreSegment(1, null, 0);
        // Only a segment with a successor can be removed; the tail of the chain always stays.
        segment.trySetNext(new SemaphoreSegment(2, segment, 0));
        // Each pass checks three things: the slot starts as null, the segment is not yet removed,
        // and after cancellation the slot holds the shared empty state. Removal may therefore
        // appear only after the last slot.
        int size = segment.getNumberOfSlots();
        for (int i = 0; i < size; i++) {
            assertNull(segment.getSlots().get(i));
            assertFalse(segment.isRemoved());
            segment.onCancellation(i, null, null);
            assertSame(SemaphoreSegmentConfig.emptyState(), segment.getSlots().get(i));
        }
        assertTrue(segment.isRemoved());
    }
}
