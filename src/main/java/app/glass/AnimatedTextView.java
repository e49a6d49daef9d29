/*
 * Animates a TextView's text as separate runs that move from one layout to another while the text
 * size changes. The caller runs layoutRuns(true) against the current layout to record each run's
 * start position, then layoutRuns(false) after the layout changes to record its end position;
 * positions are kept in units of text size. While animating is set, onDraw draws each run at a
 * point interpolated by progress using paint and fullText, and onMeasure takes the spec's sizes
 * directly. reset, which any text change also triggers mid-animation, clears that state and
 * requests a new layout.
 */
package app.glass;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public final class AnimatedTextView extends TextView {
    public final ArrayList<TextRun> runs = new ArrayList<>();
    public TextPaint paint;
    public String fullText;
    public float startScale;
    public float endScale;
    public float progress;
    public int alpha;
    public boolean rtl;
    public boolean animating;
    public int[] runOffsets;

    public AnimatedTextView(Context context) {
        super(context);
    }

    /**
     * Needs a laid-out view: before the first layout pass getLayout is null and the runs keep
     * whatever positions they already had.
     */
    public final void layoutRuns(boolean start) {
        float startX;
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        float textSize = getTextSize();
        // Baselines are measured from the same vertical anchor that onDraw uses.
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        // Top gravity leaves the anchor at 0, centre uses half the layout height and bottom the
        // full height; e.g. a 200px centred layout measures baselines relative to 100.
        float startY = 0.0f;
        if (gravity == Gravity.CENTER_VERTICAL) {
            startY = layout.getHeight() * 0.5f;
        } else if (gravity == Gravity.BOTTOM) {
            startY = layout.getHeight();
        }
        for (TextRun run : this.runs) {
            int lineForOffset = layout.getLineForOffset(run.start);
            float primaryHorizontal = layout.getPrimaryHorizontal(run.start);
            boolean isRtl = layout.getParagraphDirection(lineForOffset) < 0;
            // For right-to-left paragraphs x is made relative to the layout's right edge, matching
            // onDraw's origin at the right padding; e.g. x 300 in a 400-wide layout becomes -100.
            if (isRtl) {
                primaryHorizontal -= layout.getWidth();
            }
            startX = primaryHorizontal;
            float startY2 = layout.getLineBaseline(lineForOffset) - startY;
            // Dividing by text size stores positions as multiples of it, so they stay valid when
            // onDraw scales the canvas; e.g. x 48 at size 24 is stored as 2.0.
            float startPositionX = startX / textSize;
            float startPositionY = startY2 / textSize;
            if (start) {
                run.fromX = startPositionX;
                run.fromY = startPositionY;
                run.startLine = lineForOffset;
                // Only the start pass sets startAlpha; the end pass leaves it alone.
                run.startAlpha = 1.0f;
            } else {
                run.toX = startPositionX;
                run.toY = startPositionY;
                run.endLine = lineForOffset;
            }
        }
    }

    /**
     * Ends the animation and drops the recorded runs, paint and text, so a new animation must
     * record both layouts again.
     */
    public final void reset() {
        this.animating = false;
        this.runs.clear();
        this.paint = null;
        this.fullText = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int[] offsets = this.runOffsets;
            if (offsets != null && offsets.length > 0) {
                // On API 26 and later, any saved autosize presets are applied again once the
                // animation is over.
                ViewTextHelper.setAutoSizePresets(this, offsets);
            }
        }
        // A new measure pass is needed because onMeasure skipped text measurement while animating.
        requestLayout();
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!this.animating) {
            super.onDraw(canvas);
            return;
        }

        // Uses the same origin as layoutRuns: the right padding edge for RTL text, otherwise the
        // left one.
        float startX = this.rtl ? (float) getWidth() - getCompoundPaddingRight() : getCompoundPaddingLeft();
        float available = (float) (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom());
        float startY = getCompoundPaddingTop();

        int vcomp = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (vcomp == Gravity.CENTER_VERTICAL) {
            startY += available * 0.5f;
        } else if (vcomp == Gravity.BOTTOM) {
            startY += available;
        }

        float progress = this.progress;
        float textSize = this.paint.getTextSize();
        // Interpolates the text size and turns it into a canvas scale relative to the paint's
        // size; e.g. sizes 20 to 30 at progress 0.5 with paint size 20 give 25 and a factor of
        // 1.25.
        float scale = startScale + (endScale - startScale) * progress;
        float scaleFactor = scale / textSize;

        int saveCount = canvas.save();
        canvas.translate(startX, startY);
        canvas.scale(scaleFactor, scaleFactor);

        for (TextRun curve : runs) {
            // A run with visibility of zero or less is skipped; a positive value scales the stored
            // alpha, e.g. alpha 255 at 0.5 rounds to 128.
            float curveProgress = curve.visibility(progress);
            if (curveProgress <= 0.0f) {
                continue;
            }
            paint.setAlpha(Math.round(alpha * curveProgress));

            String text = fullText;
            int length = text.length();
            // A run that stays on the same line slides linearly; a run that changes line jumps at
            // the halfway point, so progress 0.4 still draws it at its start position.
            float t = (curve.startLine == curve.endLine) ? progress : (progress < 0.5f ? 0.0f : 1.0f);
            float startG = curve.fromX;
            float dx = curve.toX - startG;
            float startH = curve.fromY;
            float dy = curve.toY - startH;
            // Positions are multiplied back by the paint's text size because the canvas scale
            // already accounts for the animated size.
            float px = (startG + dx * t) * textSize;
            float py = (startH + dy * t) * textSize;

            // The whole string is passed as context, so each run is shaped with its neighbouring
            // characters in view.
            canvas.drawTextRun(text, curve.start, curve.end, 0, length, px, py, rtl, paint);
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While animating, the view fills exactly the spec sizes instead of measuring its text.
        if (!animating) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(charSequence, start, lengthBefore, lengthAfter);
        // The recorded runs index into the old fullText, so a text change mid-animation ends the
        // animation.
        if (this.animating) {
            reset();
        }
    }
}
