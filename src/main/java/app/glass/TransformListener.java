package app.glass;

/**
 * A spring's update listener. Kind 0 hands the value to a ChildTransform (LiquidGlassButton's
 * springs); kind 1 hands value and velocity to a SpringAnimator's updateCallback.
 */
public final class TransformListener {
    public final int kind;
    public final Object target;

    public TransformListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onUpdate(SpringState spring, float value, float velocity) {
        switch (this.kind) {
            case 0:
                ((ChildTransform) this.target).invoke(value);
                break;
            default:
                ((SpringAnimator) this.target).updateCallback.accept(value, velocity);
                break;
        }
    }
}
