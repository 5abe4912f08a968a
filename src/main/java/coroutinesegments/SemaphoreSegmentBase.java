package coroutinesegments;

import java.util.concurrent.atomic.AtomicInteger;

import coroutinecontext.ExecutionContext;

/**
 * One segment of a chain of fixed-size slot arrays. A segment counts its cleaned slots and is
 * removed once every slot is cleaned and no pointers to it are held.
 */
public abstract class SemaphoreSegmentBase {
    public final long id;
    protected final SemaphoreSegmentBase prev;
    private final int pointers;
    private final AtomicInteger cleaned = new AtomicInteger();

    protected SemaphoreSegmentBase(long id, SemaphoreSegmentBase prev, int pointers) {
        this.id = id;
        this.prev = prev;
        this.pointers = pointers;
    }

    public abstract int getSize();

    public abstract void onCancellation(int index, Throwable cause, ExecutionContext context);

    public final void onSlotCleaned() {
        cleaned.incrementAndGet();
    }

    public final boolean isRemoved() {
        return pointers == 0 && cleaned.get() >= getSize();
    }
}
