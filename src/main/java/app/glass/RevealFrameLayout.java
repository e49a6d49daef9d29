package app.glass;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * The settings screen's root. Every child is padded by the window insets (GlassStateHandler).
 * While revealing, revealView shows inside the circle at (revealX, revealY) of revealRadius and
 * the other view outside it; CheckChangeListener sets up a reveal, PreDrawListener mode 2 animates
 * it and resetReveal ends it.
 */
public final class RevealFrameLayout extends FrameLayout {
    // [0]: the global animator scale setting, read below API 26.
    public static final String[] encodedStrings = {Settings.Global.ANIMATOR_DURATION_SCALE};
    public View expandedView;
    public View normalView;
    public View revealView;
    public boolean showNormal;
    public boolean revealing;
    public float revealX;
    public float revealY;
    public float startRadius;
    public float revealRadius;
    public int lastPointer = -1;
    public int activePointer = -1;
    public PaddingInsets insets = PaddingInsets.EMPTY;
    public ViewTreeObserver.OnPreDrawListener preDrawListener;
    public ValueAnimator revealAnimator;
    public final Path circle = new Path();

    public RevealFrameLayout(Context context) {
        super(context);
        setOnApplyWindowInsetsListener(new GlassStateHandler(this));
    }

    /**
     * Ends a reveal: the animator and the pending pre-draw listener go, the outgoing view is
     * removed, and accessibility and focus come back to the remaining view.
     */
    public void resetReveal() {
        ValueAnimator animator = revealAnimator;
        // Cleared first: the cancel ends the animator, and its end listener only acts on the
        // current one.
        revealAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
        if (preDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            preDrawListener = null;
        }
        if (expandedView != null) {
            removeView(expandedView);
            expandedView = null;
        }
        if (normalView != null) {
            normalView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        revealing = false;
        revealView = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View revealed = revealView;
        if (!revealing || revealed == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // The other view first, whole, then the revealed one clipped to the circle, whichever of
        // the two was added last.
        View other = revealed == normalView ? expandedView : normalView;
        long time = getDrawingTime();
        if (other != null) {
            drawChild(canvas, other, time);
        }
        circle.reset();
        circle.addCircle(revealX, revealY, revealRadius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(circle);
        drawChild(canvas, revealed, time);
        canvas.restoreToCount(save);
    }
}
