package app.glass;

import android.os.SystemClock;
import android.view.Choreographer;

/**
 * Steps every pending spring once per frame, then reposts itself while any spring is still
 * pending.
 */
public final class SpringFrameCallback implements Choreographer.FrameCallback {
    public final ChoreographerHandle host;

    public SpringFrameCallback(ChoreographerHandle host) {
        this.host = host;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        FrameDispatcher owner = this.host.owner;
        long nowMillis = SystemClock.uptimeMillis();
        RenderContext rc = owner.context;
        long afterFrame = SystemClock.uptimeMillis();

        // The size is read again on each pass. Null slots are skipped here and are removed below
        // only when rc.hasNullSlots is set.
        for (int i = 0; i < rc.pending.size(); i++) {
            SpringState state = (SpringState) rc.pending.get(i);
            if (state == null) continue;

            // Check if state should be skipped
            Long skipUntil = (Long) rc.skipUntil.get(state);
            if (skipUntil != null) {
                // An entry in skipUntil delays the spring. While its time is at or after afterFrame
                // the spring is not stepped; once that time has passed, the entry is dropped.
                if (skipUntil.longValue() >= afterFrame) {
                    continue;
                }
                rc.skipUntil.remove(state);
            }

            // A lastTime of 0 marks the first frame. The time is recorded and the current value is
            // published without stepping, so the first dt is not measured from zero.
            if (state.lastTime == 0) {
                state.lastTime = nowMillis;
                state.setValue(state.value);
                continue;
            }
            long dt = nowMillis - state.lastTime;
            state.lastTime = nowMillis;

            // Float.MAX_VALUE means no pending final position.
            if (state.pendingFinalPosition != Float.MAX_VALUE) {
                // Advance half a step, switch to the pending final position, then advance the other half
                Point intermediate = state.simulation.update(state.value, state.velocity, dt / 2);
                // dt / 2 is integer division, so an odd dt loses 1 ms. For example, dt 17 runs two
                // 8 ms steps.
                state.simulation.finalPosition = state.pendingFinalPosition;
                state.pendingFinalPosition = Float.MAX_VALUE;
                Point finalState = state.simulation.update(intermediate.componentX, intermediate.componentY, dt / 2);
                state.value = finalState.componentX;
                state.velocity = finalState.componentY;
            } else {
                Point updated = state.simulation.update(state.value, state.velocity, dt);
                state.value = updated.componentX;
                state.velocity = updated.componentY;
            }

            // Clamp to float range
            state.value = Math.max(state.value, -Float.MAX_VALUE);
            state.value = Math.min(state.value, Float.MAX_VALUE);

            // Check if settled
            boolean settled = false;
            SpringSimulation sim = state.simulation;
            // The spring is settled only when both speed and distance to the target are under the
            // simulation's thresholds; it then snaps exactly onto the target.
            if (Math.abs(state.velocity) < sim.velocityThreshold
                    && Math.abs(state.value - (float) sim.finalPosition) < sim.positionThreshold) {
                settled = true;
                state.value = (float) sim.finalPosition;
                state.velocity = 0.0f;
            }

            state.value = Math.min(state.value, Float.MAX_VALUE);
            state.value = Math.max(state.value, -Float.MAX_VALUE);

            // setValue runs before end, so listeners see the snapped final value first.
            state.setValue(state.value);
            if (settled) {
                state.end(false);
            }
        }

        // Remove null entries
        if (rc.hasNullSlots) {
            // Walks backwards so that each removal does not shift indices still to be visited.
            for (int i = rc.pending.size() - 1; i >= 0; i--) {
                if (rc.pending.get(i) == null) {
                    rc.pending.remove(i);
                }
            }
            rc.hasNullSlots = false;
        }

        // Schedule next frame if there are still pending springs
        if (rc.pending.size() > 0) {
            // The handle is created lazily, and the loop continues only while springs remain
            // pending.
            if (rc.state == null) {
                rc.state = new ChoreographerHandle(rc.controller);
            }
            ChoreographerHandle handle = rc.state;
            handle.choreographer.postFrameCallback(handle.frameCallback);
        }
    }
}
