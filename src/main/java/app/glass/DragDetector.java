package app.glass;

public final class DragDetector {
    public final float touchSlop;
    public float startX;
    public float startY;
    public boolean tracking;
    public boolean enabled;
    public boolean dragged;
    public float deltaX;
    public float deltaY;

    public DragDetector(final float touchSlop) {
        this.touchSlop = touchSlop;
    }

    // Records the offset from the start point and flags a drag once it exceeds the slop.
    public final void move(final float rawX, final float rawY) {
        if (!tracking) {
            return;
        }
        deltaX = rawX - startX;
        deltaY = rawY - startY;
        // Uses straight-line distance, so a move of 3 px by 4 px counts as 5 px. Once set, dragged
        // stays true.
        if ((float) Math.hypot(deltaX, deltaY) > touchSlop) {
            dragged = true;
        }
    }
}
