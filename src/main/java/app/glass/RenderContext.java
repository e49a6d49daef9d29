package app.glass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The running springs of one thread and the frame callback that steps them (SpringFrameCallback).
 * One per thread, since each thread's Choreographer is its own.
 */
public final class RenderContext {
    public static final ThreadLocal<RenderContext> instances = new ThreadLocal<>();
    // Running springs. An ended one leaves a null slot, dropped after the frame (see hasNullSlots).
    public final ArrayList pending = new ArrayList();
    // Spring -> uptime before which it is not stepped.
    public final HashMap skipUntil = new HashMap();
    // Set when pending holds null slots to drop.
    public boolean hasNullSlots;
    // Made on the first post.
    public ChoreographerHandle state;
    public final FrameDispatcher controller = new FrameDispatcher(this);

    public static RenderContext get() {
        RenderContext context = instances.get();
        if (context == null) {
            context = new RenderContext();
            instances.set(context);
        }
        return context;
    }

    public final void add(SpringState spring) {
        // The frame callback reposts itself while springs remain, so it is posted only when the
        // list was empty.
        if (this.pending.isEmpty()) {
            if (this.state == null) {
                this.state = new ChoreographerHandle(this.controller);
            }
            this.state.choreographer.postFrameCallback(this.state.frameCallback);
        }
        if (!this.pending.contains(spring)) {
            this.pending.add(spring);
        }
    }

    public final void remove(SpringState spring) {
        this.skipUntil.remove(spring);
        // The slot is nulled rather than removed, since the frame callback may be iterating.
        int index = this.pending.indexOf(spring);
        if (index >= 0) {
            this.pending.set(index, null);
            this.hasNullSlots = true;
        }
    }
}
