package app.glass;

/**
 * One text run of an AnimatedTextView: characters widthCells to heightCells (end exclusive), its
 * position at the start (fromX, fromY, on line currentStep) and at the end (toX, toY, on line
 * totalSteps) in text-size units, and easeMix, its visibility when the morph began.
 */
public final class EaseCurve {
    public final int widthCells;
    public final int heightCells;
    public int currentStep;
    public int totalSteps;
    public float fromX;
    public float fromY;
    public float toX;
    public float toY;
    public float easeMix = 1.0f;

    public EaseCurve(int start, int end) {
        this.widthCells = start;
        this.heightCells = end;
    }

    /**
     * The run's visibility at progress p. A run that stays on its line fades from easeMix to 1; a
     * run that changes line fades out before it jumps at 0.5 and back in after, so the jump is
     * never seen.
     */
    public float ease(float p) {
        if (currentStep == totalSteps) {
            return easeMix + (1.0f - easeMix) * p;
        }
        return p < 0.5f ? easeMix * (1.0f - p * 2.0f) : p * 2.0f - 1.0f;
    }
}
