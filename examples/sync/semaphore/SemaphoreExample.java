/*
 * Checks how Mutex.MutexDefaults forwards tryLock and unlock to a mutex. PrintingMutex prints the
 * owner and lock state on every call it receives. The test then links two SemaphoreSegment
 * objects, calls onCancellation for every slot index of the first, and prints its first slot and
 * whether it reports itself removed.
 */
package sync.semaphore;

import org.junit.Test;

import kotlin.coroutines.Continuation;

/**
 * Calls the Mutex defaults with a simple mutex, then cancels every slot of a segment, printing
 * what happened. Run with: mvn -B -ntp -q test -Dtest=SemaphoreExample
 */
public class SemaphoreExample {
    /** A mutex that prints the owner it is called with. */
    static class PrintingMutex implements Mutex {
        /**
         * The holder recorded by the last successful tryLock; it is only printed, never compared.
         */
        private Object owner;
        private boolean locked;

        /**
         * Never suspends: it tries once, ignores the continuation, and returns null whatever
         * tryLock answered.
         */
        public Object lock(Object owner, Continuation continuation) {
            tryLock(owner);
            return null;
        }

        public boolean tryLock(Object owner) {
            System.out.println("tryLock(owner=" + owner + ") while locked=" + locked);
            if (locked) {
                return false;
            }
            this.owner = owner;
            locked = true;
            return true;
        }

        public boolean isLocked() {
            return locked;
        }

        /**
         * Clears the lock for any owner; both the argument and the recorded owner are only
         * printed.
         */
        public void unlock(Object owner) {
            System.out.println("unlock(owner=" + owner + "), held by " + this.owner);
            locked = false;
        }
    }

    @Test
    public void run() {
        PrintingMutex mutex = new PrintingMutex();
        // The mask is 0 here and 1 below; comparing the printed owners shows what each mask makes
        // the default pass on.
        System.out.println("mask 0 -> " + Mutex.MutexDefaults.tryLock(mutex, "game", 0, null));
        Mutex.MutexDefaults.unlock(mutex, "game", 1, null);
        System.out.println("mask 1 -> " + Mutex.MutexDefaults.tryLock(mutex, "game", 1, null));

        SemaphoreSegment segment = new SemaphoreSegment(7, null, 0);
        segment.trySetNext(new SemaphoreSegment(8, segment, 0));
        System.out.println(segment + " has " + segment.getNumberOfSlots() + " slots");
        // Indexes run from 0 to getNumberOfSlots() - 1, so each slot of the first segment is
        // cancelled exactly once.
        for (int i = 0; i < segment.getNumberOfSlots(); i++) {
            segment.onCancellation(i, new RuntimeException("cancelled"), null);
        }
        System.out.println("after cancelling every slot: slot 0 = " + segment.getSlots().get(0)
                + ", removed = " + segment.isRemoved());
    }
}
