package app.glass;

import java.util.ArrayList;

/**
 * One running spring: its value and velocity, the simulation that steps them and the holder it
 * writes. RenderContext's frame callback (SpringFrameCallback) steps it once per frame while it is
 * running.
 */
public final class SpringState {
    public final FloatValue holder;
    public SpringSimulation simulation;
    public float minVisibleChange;
    public boolean running;
    // When false, start() begins from the holder's value instead of value.
    public boolean startValueSet;
    public float value;
    public float velocity;
    // 0 until the first frame after start().
    public long lastTime;
    // Float.MAX_VALUE means none; a target set while running is taken on the next frame.
    public float pendingFinalPosition = Float.MAX_VALUE;
    public final ArrayList updateListeners = new ArrayList();
    public final ArrayList endListeners = new ArrayList();

    public SpringState(FloatValue holder) {
        this.holder = holder;
    }

    public final void start() {
        if (this.running) {
            return;
        }
        // A spring is settled once it is within 3/4 of the smallest visible change and slower than
        // 62.5 of those per second; without these thresholds it would never end.
        double threshold = Math.abs(this.minVisibleChange * 0.75f);
        this.simulation.positionThreshold = threshold;
        this.simulation.velocityThreshold = threshold * 62.5d;
        this.running = true;
        if (!this.startValueSet) {
            this.value = this.holder.value;
        }
        RenderContext.get().add(this);
    }

    public final void animateTo(float finalPosition) {
        if (this.running) {
            this.pendingFinalPosition = finalPosition;
            return;
        }
        this.simulation.finalPosition = finalPosition;
        start();
    }

    public final void setValue(float value) {
        this.holder.value = value;
        for (int i = 0; i < this.updateListeners.size(); i++) {
            ((TransformListener) this.updateListeners.get(i)).onUpdate(this, value, this.velocity);
        }
    }

    public final void cancel() {
        if (this.running) {
            end(true);
        }
    }

    public final void end(boolean canceled) {
        this.running = false;
        RenderContext.get().remove(this);
        this.lastTime = 0;
        this.startValueSet = false;
        for (int i = 0; i < this.endListeners.size(); i++) {
            ((SpringEndListener) this.endListeners.get(i)).onEnd(this, canceled, this.value, this.velocity);
        }
    }
}
