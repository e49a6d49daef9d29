/*
 * Stacks GlassContainer children top to bottom and animates them between layouts. animate captures
 * each child's window rectangle, runs the caller's mutations, and registers a PreDrawListener
 * around the next layout pass. doFrame then drives applyFrame per child, moving, scaling and
 * arcing it from startRects to endRects, and finish clears the transient state and runs endAction.
 * onMeasure computes targetBounds for onLayout to place, and the per-child arrays are rebuilt on
 * every add or remove. Touches are swallowed while a morph runs.
 */
package app.glass;

import android.content.Context;
import android.graphics.RectF;
import android.icu.text.BreakIterator;
import android.os.Build;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import java.util.ArrayList;

public final class MorphLayout extends ViewGroup implements Choreographer.FrameCallback {
    public RectF[] startRects, endRects;
    /**
     * Reused for every getLocationInWindow call, so no array is allocated per child per frame.
     */
    public final int[] locationBuffer = new int[2];
    public Runnable endAction;
    /**
     * Tallest height seen when an animation began. onMeasure never reports less than this until
     * finish sets it back to 0, so the view does not shrink mid-morph.
     */
    public int maxHeight;
    public PreDrawListener preDrawListener;
    /**
     * Ease-in-out curve applied to each child's linear time fraction before interpolation.
     */
    public final PathInterpolator interpolator = new PathInterpolator(0.4f, 0f, 0.6f, 1f);
    public long[] startTimes;
    public int frameCount;
    public boolean animating;
    public boolean compact;
    public int[] childHeights;
    public boolean[] childExpanded;
    /**
     * Per-child layout results indexed by child position; each entry is {left, top, right, bottom}
     * in the left-to-right coordinates that onLayout mirrors when needed.
     */
    public int[][] targetBounds;

    public MorphLayout(Context context) {
        super(context);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public final RectF[] getChildRects() {
        int childCount = getChildCount();
        RectF[] rects = new RectF[childCount];
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.getLocationInWindow(locationBuffer);
            // The size includes the current scale, so a child mid-morph is captured at its visible
            // size rather than its layout size.
            rects[i] = new RectF(locationBuffer[0], locationBuffer[1],
                    locationBuffer[0] + child.getWidth() * child.getScaleX(),
                    locationBuffer[1] + child.getHeight() * child.getScaleY());
        }
        return rects;
    }

    public final void finish() {
        Choreographer.getInstance().removeFrameCallback(this);
        if (preDrawListener != null) {
            // Removing a listener from a ViewTreeObserver that is no longer alive throws, so
            // removal happens only while it is alive.
            if (getViewTreeObserver().isAlive()) {
                getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            }
        }
        preDrawListener = null;
        animating = false;
        maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            ((GlassContainer) getChildAt(i)).resetTransform();
            for (AnimatedTextView tv : ((GlassContainer) getChildAt(i)).textViews) {
                tv.reset();
            }
        }
        endRects = null;
        startRects = null;
        startTimes = null;
        // Relayout with maxHeight back at 0 so the height can shrink to fit the new content.
        requestLayout();
        if (endAction != null) endAction.run();
    }

    public final void animate(Runnable mutations) {
        // Without a laid-out view of non-zero width there is nothing to morph from, so the
        // mutations apply directly.
        if (isLaidOut() && getWidth() != 0) {
            // A morph is already waiting for its layout pass; these mutations join that pass and
            // keep the start rectangles already captured.
            if (preDrawListener != null) {
                mutations.run();
                requestLayout();
                return;
            }
            // The start state is the children's current visible rectangles, which may be partway
            // through an earlier morph.
            startRects = getChildRects();
            for (int i = 0; i < getChildCount(); i++) {
                GlassContainer container = (GlassContainer) getChildAt(i);
                ArrayList<AnimatedTextView> texts = container.textViews;
                if (texts.isEmpty()) {
                    container.collectTextViews(container.content);
                }
                for (AnimatedTextView tv : texts) {
                    // A text morph in progress is frozen at its current progress and becomes the
                    // new starting point, so restarting does not jump.
                    if (tv.animating) {
                        tv.startScale = tv.startScale + (tv.endScale - tv.startScale) * tv.progress;
                        for (TextRun run : tv.runs) {
                            run.startAlpha = run.visibility(tv.progress);
                            // Runs that stay on their line move with progress; the others snap, to 0
                            // below half and to 1 from half on.
                            run.fromX = run.fromX + (run.toX - run.fromX) * (run.startLine == run.endLine ? tv.progress : (tv.progress < 0.5f ? 0 : 1));
                            run.fromY = run.fromY + (run.toY - run.fromY) * (run.startLine == run.endLine ? tv.progress : (tv.progress < 0.5f ? 0 : 1));
                            run.startLine = tv.progress < 0.5f ? run.startLine : run.endLine;
                        }
                    } else {
                        tv.fullText = tv.getText().toString();
                        tv.startScale = tv.getTextSize();
                        tv.runs.clear();
                        // Splits the text into user-perceived characters, one TextRun per [pos,
                        // next) span; "ab" gives runs (0,1) and (1,2).
                        BreakIterator iterator = BreakIterator.getCharacterInstance(tv.getTextLocale());
                        iterator.setText(tv.fullText);
                        int pos = iterator.first();
                        int next = iterator.next();
                        while (next != BreakIterator.DONE) {
                            tv.runs.add(new TextRun(pos, next));
                            pos = next;
                            next = iterator.next();
                        }
                        tv.layoutRuns(true);
                    }
                    tv.animating = false;
                    // The auto-size preset call runs only on API 26 and up, and is skipped when
                    // there are no offsets.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (tv.runOffsets != null && tv.runOffsets.length > 0) {
                            ViewTextHelper.setAutoSizePresets(tv, tv.runOffsets);
                        }
                    }
                    tv.requestLayout();
                }
            }
            maxHeight = Math.max(maxHeight, getHeight());
            // Stops any running morph's frame callbacks; the new morph starts from the rectangles
            // captured above.
            Choreographer.getInstance().removeFrameCallback(this);
            animating = true;
            if (endAction != null) endAction.run();
            // Transforms are cleared before the mutations, so the next measure and layout see each
            // child unscaled and untranslated.
            for (int i = 0; i < getChildCount(); i++) {
                ((GlassContainer) getChildAt(i)).resetTransform();
            }
            mutations.run();
            preDrawListener = new PreDrawListener(0, this);
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            requestLayout();
        } else {
            mutations.run();
        }
    }

    public final void resetArrays() {
        childHeights = new int[getChildCount()];
        childExpanded = new boolean[getChildCount()];
        targetBounds = new int[getChildCount()][4];
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // While animating, every touch is consumed and the parent is asked not to intercept, so
        // neither children nor a scrolling parent react mid-morph.
        if (animating) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void doFrame(long frame) {
        // Frames are ignored until the pre-draw listener has been cleared. applyFrame reads
        // endRects and startTimes, so both must be filled for every child by then.
        if (animating && preDrawListener == null) {
            boolean finished = true;
            // children start three frames apart and each morph lasts 360 ms
            for (int i = 0; i < getChildCount(); i++) {
                // Child i waits until frameCount reaches 3 * i; with three children, child 2
                // starts on the seventh frame.
                if (frameCount < (i * 3)) {
                    finished = false;
                } else {
                    // A zero start time marks a child not yet started, and the time of its first
                    // active frame becomes its origin.
                    if (startTimes[i] == 0) startTimes[i] = frame;
                    // frame is in nanoseconds and the fraction is clamped at 1.
                    float fraction = Math.min(1f, (frame - startTimes[i]) / 3.6E8f);
                    applyFrame(i, interpolator.getInterpolation(fraction));
                    // The morph finishes only when every child has started and reached fraction 1.
                    finished &= fraction == 1f;
                }
            }
            frameCount = frameCount + 1;
            if (finished) finish();
            else Choreographer.getInstance().postFrameCallback(this);
        }
    }

    public final void applyFrame(int index, float fraction) {
        RectF start = startRects[index];
        RectF end = endRects[index];
        float dx = end.left - start.left;
        float dy = end.top - start.top;
        float distance = (float) Math.hypot(dx, dy);
        // The path bows sideways by up to 14 dp, capped at 12% of the travel distance. The factor
        // 4f(1-f) is 0 at both ends and 1 at f = 0.5. Example: density 3 gives 42 px, but a 200 px
        // move caps it at 24 px, so the midpoint is offset 24 px.
        float maxArc = distance * 0.12f;
        float arcStrength = Math.min(Math.round(getResources().getDisplayMetrics().density * 14), maxArc);
        float arc = arcStrength * (4f * fraction * (1f - fraction));
        // The offset lies along (-dy, dx)/distance, perpendicular to the travel: a move of dx 200,
        // dy 0 bows by +arc in y. A move of zero distance has no bow.
        float currentX = distance > 0 ? -dy / distance * arc : 0;
        float currentY = distance > 0 ? dx / distance * arc : 0;
        GlassContainer child = (GlassContainer) getChildAt(index);
        child.getLocationInWindow(locationBuffer);
        // Subtracting the current translation recovers the laid-out position, so the translation
        // is set relative to the layout rather than accumulated frame after frame.
        float originX = locationBuffer[0] - child.getTranslationX();
        float originY = locationBuffer[1] - child.getTranslationY();
        float left = start.left + dx * fraction + currentX;
        float top = start.top + dy * fraction + currentY;
        float width = start.width() + (end.width() - start.width()) * fraction;
        float height = start.height() + (end.height() - start.height()) * fraction;
        child.setTranslationX(left - originX);
        child.setTranslationY(top - originY);
        // The scale turns the layout size into the interpolated size; Math.max(1, ...) keeps a
        // zero-sized child from dividing by zero.
        float scaleX = width / Math.max(1, child.getWidth());
        float scaleY = height / Math.max(1, child.getHeight());
        child.setScaleX(scaleX);
        child.setScaleY(scaleY);
        View inner = child.content;
        // The content is counter-scaled so it keeps its own size while the container stretches
        // around it.
        inner.setScaleX(1f / scaleX);
        inner.setScaleY(1f / scaleY);
        child.morphWidth = Math.max(1, Math.round(width));
        for (AnimatedTextView tv : child.textViews) {
            // Only text views with a running text morph take the shared fraction.
            if (!tv.animating) continue;
            tv.progress = fraction;
            tv.invalidate();
        }
        child.refresh();
        if (child.frameListener != null) child.frameListener.run();
    }

    @Override
    public final LayoutParams generateDefaultLayoutParams() {
        // Children default to full width and 88 dp high.
        return new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(getResources().getDisplayMetrics().density * 88));
    }

    @Override
    public final void onDetachedFromWindow() {
        finish();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = targetBounds[i][0], right = targetBounds[i][2];
            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                // In RTL the stored horizontal bounds are mirrored across the width: with width
                // 1000, bounds 0..486 become 514..1000.
                left = getWidth() - targetBounds[i][2];
                right = getWidth() - targetBounds[i][0];
            }
            getChildAt(i).layout(left, targetBounds[i][1], right, targetBounds[i][3]);
        }
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The requested LayoutParams height is used directly and floored at 1, so negative
            // special values such as MATCH_PARENT become 1.
            childHeights[i] = Math.max(1, getChildAt(i).getLayoutParams().height);
            childExpanded[i] = ((GlassContainer) getChildAt(i)).expanded;
        }
        // The gap between rows and columns is 14 dp in compact mode and 18 dp otherwise.
        int layoutGap = Math.round(getResources().getDisplayMetrics().density * (compact ? 14 : 18));
        boolean compactValue = compact;
        int[] heights = childHeights;
        boolean[] expanded = childExpanded;
        int[][] bounds = targetBounds;
        int gap = layoutGap;
        int total = width;
        // Width of one half-row column: with width 1000 and gap 28, (1000 - 28) / 2 = 486.
        int columnAvailable = Math.max(1, (total - gap) / 2);
        int top = 0;
        int rowHeight = 0;
        int placedInRow = 0;
        // in compact mode, children that are not expanded share a row two by two
        for (int i = 0; i < heights.length; i++) {
            // Outside compact mode every child counts as expanded and takes a full row.
            boolean expandedFlag = compactValue ? expanded[i] : true;
            // A full-width child that follows a lone half-width child closes that row first.
            if (expandedFlag && (placedInRow != 0)) {
                top = top + rowHeight + gap;
                rowHeight = 0;
                placedInRow = 0;
            }
            // With the numbers above, the first half child spans 0..486 and the second spans
            // 514..1000.
            int leftExtra = (!expandedFlag && placedInRow != 0) ? columnAvailable + gap : 0;
            int right = (!expandedFlag && placedInRow == 0) ? columnAvailable : total;
            bounds[i][0] = leftExtra;
            bounds[i][1] = top;
            bounds[i][2] = right;
            bounds[i][3] = top + heights[i];
            rowHeight = Math.max(rowHeight, heights[i]);
            // After a first half child the row stays open; any other placement closes the row and
            // advances top by the row's tallest child plus the gap.
            if (!expandedFlag && placedInRow == 0) placedInRow = 1;
            else {
                top = top + rowHeight + gap;
                rowHeight = 0;
                placedInRow = 0;
            }
        }
        int bottom = 0;
        for (int i = 0; i < childCount; i++) {
            int[] bound = targetBounds[i];
            ((GlassContainer) getChildAt(i)).measure(
                    MeasureSpec.makeMeasureSpec(bound[2] - bound[0], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bound[3] - bound[1], MeasureSpec.EXACTLY));
            bottom = Math.max(bottom, bound[3]);
        }
        // The height is the lowest child bottom, raised to maxHeight during a morph, then
        // reconciled with the parent's spec.
        setMeasuredDimension(width, View.resolveSize(Math.max(bottom, maxHeight), heightSpec));
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // A width change mid-morph makes the captured rectangles stale, so the morph ends at once;
        // the first sizing, from an old width of 0, is ignored.
        if (animating && oldWidth != 0 && oldWidth != width) finish();
    }

    @Override
    public final void onViewAdded(View child) {
        super.onViewAdded(child);
        // The arrays are reallocated so onMeasure and onLayout can index them by every current
        // child.
        resetArrays();
    }

    @Override
    public final void onViewRemoved(View child) {
        super.onViewRemoved(child);
        resetArrays();
    }
}
