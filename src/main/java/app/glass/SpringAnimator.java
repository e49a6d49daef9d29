/*
 * Animates one float with a SpringState driven by a SpringSimulation. Listeners registered in the
 * constructor forward frame updates to updateCallback and completion to endCallback. setValue
 * jumps to a value without animating, and animateTo either retargets a running spring or starts
 * one from the current value. The constructor throws on a null endCallback or a bad stiffness,
 * damping ratio or minimum visible change.
 */
package app.glass;

import java.util.ArrayList;

public final class SpringAnimator {
    public final SpringState springAnimation;
    public final FloatValueListener updateCallback;
    public final FloatValue valueHolder;
    /**
     * Filled by Checks.reveal when the class loads; index 1 is the message for the endCallback
     * null check.
     */
    public static final String[] MESSAGES;
    public final FloatValueListener endCallback;

    static {
        String[] strArr = new String[2];
        strArr[0] = Checks.reveal(new String[]{"9c93ce57ce9baf9fb6d6fa1c24f5f0f6fa9434dec78f3ed477bfa53cf10ef3a527e94974bceee4cb18620a5d"}, "ce715f1ce89c9c9f4fc2e1528e2e0923ed208a97f858ba87e95edea5577a1164");
        strArr[1] = Checks.reveal(new String[]{"ffef39540eba65c51caeb3cbbab8730ad9f528f89fc828a9e5cce3b75898991623dbe43a29c2"}, "ce715f1ce89c9c9f4fc2e1528e2e0923ed208a97f858ba87e95edea5577a1164");
        MESSAGES = strArr;
    }

    public SpringAnimator(float finalPosition, float stiffness, float dampingRatio, float minimumVisibleChange, FloatValueListener updateCallback, FloatValueListener endCallback) {
        // Only endCallback is null-checked.
        Checks.checkNotNull(endCallback, MESSAGES[1]);
        this.updateCallback = updateCallback;
        this.endCallback = endCallback;
        // The held value starts at finalPosition, so a new animator rests at its target until
        // animateTo is called.
        this.valueHolder = new FloatValue(finalPosition);
        SpringState springAnimation = new SpringState(this.valueHolder);
        SpringSimulation springSimulation = new SpringSimulation(finalPosition);
        if (stiffness <= 0.0f) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        // The angular frequency is the square root of stiffness, so stiffness 400 gives 20.
        springSimulation.angularFrequency = Math.sqrt(stiffness);
        springSimulation.initialized = false;
        // A damping ratio of zero is accepted; only a negative one is rejected.
        if (dampingRatio < 0.0f) {
            throw new IllegalArgumentException("Damping ratio must be non-negative");
        }
        springSimulation.dampingRatio = dampingRatio;
        springSimulation.initialized = false;
        springAnimation.simulation = springSimulation;
        if (minimumVisibleChange <= 0.0f) {
            throw new IllegalArgumentException("Minimum visible change must be positive.");
        }
        springAnimation.minVisibleChange = minimumVisibleChange;
        TransformListener updateListener = new TransformListener(1, this);
        if (springAnimation.running) {
            throw new UnsupportedOperationException("Error: Update listeners must be added beforethe animation.");
        }
        ArrayList updateListeners = springAnimation.updateListeners;
        // The contains checks keep the same listener from being registered twice.
        if (!updateListeners.contains(updateListener)) {
            updateListeners.add(updateListener);
        }
        SpringEndListener endListener = new SpringEndListener(this);
        ArrayList endListeners = springAnimation.endListeners;
        if (!endListeners.contains(endListener)) {
            endListeners.add(endListener);
        }
        this.springAnimation = springAnimation;
    }

    public final void setValue(float value) {
        // The spring is cancelled before the value is overwritten, then the update callback is
        // notified once directly.
        this.springAnimation.cancel();
        this.valueHolder.value = value;
        this.updateCallback.accept(value, 0.0f);
    }

    public final void animateTo(float targetValue) {
        // While running, the new target goes to the running spring instead of restarting it.
        if (this.springAnimation.running) {
            this.springAnimation.animateTo(targetValue);
            return;
        }
        float current = this.valueHolder.value;
        // When the current value already equals the target, nothing starts and no callback fires.
        if (current == targetValue) {
            return;
        }
        // The start value is set to the held current value, and startValueSet marks it as given.
        this.springAnimation.simulation.finalPosition = targetValue;
        this.springAnimation.value = current;
        this.springAnimation.startValueSet = true;
        this.springAnimation.start();
    }

    public final void cancel() {
        this.springAnimation.cancel();
    }
}
