/*
 * Declares an owner-aware lock whose lock call suspends through a Continuation, plus static
 * helpers that apply default arguments for tryLock and unlock. Each helper uses a null owner when
 * bit 0 of the mask is set and rejects any non-null marker.
 */
package sync.semaphore;

import kotlin.coroutines.Continuation;

public interface Mutex {
    Object lock(Object owner, Continuation continuation);

    boolean tryLock(Object owner);

    boolean isLocked();

    void unlock(Object owner);

    public static abstract class MutexDefaults {
        // Bit 0 of the mask marks the owner argument as omitted.
        public static boolean tryLock(Mutex mutex, Object owner, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryLock");
            }
            // Example: mask 1 calls tryLock(null), while mask 0 or 2 passes owner through.
            return mutex.tryLock((mask & 1) != 0 ? null : owner);
        }

        /**
         * Same mask rule as tryLock, so mask 1 unlocks with a null owner.
         */
        public static void unlock(Mutex mutex, Object owner, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            }
            mutex.unlock((mask & 1) != 0 ? null : owner);
        }
    }
}
