package app.glass;

/**
 * One text run of an AnimatedTextView: characters start to end (end exclusive), its position at
 * the start (fromX, fromY, on line startLine) and at the end (toX, toY, on line endLine) in
 * text-size units, and startAlpha, its visibility when the morph began.
 */
public final class TextRun {
    public final int start;
    public final int end;
    public int startLine;
    public int endLine;
    public float fromX;
    public float fromY;
    public float toX;
    public float toY;
    public float startAlpha = 1.0f;

    public TextRun(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * The run's visibility at progress p. A run that stays on its line fades from startAlpha to 1;
     * a run that changes line fades out before it jumps at 0.5 and back in after, so the jump is
     * never seen.
     */
    public float visibility(float p) {
        if (startLine == endLine) {
            return startAlpha + (1.0f - startAlpha) * p;
        }
        return p < 0.5f ? startAlpha * (1.0f - p * 2.0f) : p * 2.0f - 1.0f;
    }
}
