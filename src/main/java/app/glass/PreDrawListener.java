package app.glass;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Choreographer;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.example.liquidglass.LiquidGlassTabBar;

import java.lang.ref.WeakReference;

/**
 * Runs once, on the first pre-draw after a layout change. Mode 0 (owner MorphLayout) takes the
 * end rects of a morph and starts its frames. Mode 1 (owner a WeakReference to a tab container)
 * settles its glass tab bar's height, over as many pre-draws as that takes. Mode 2 (owner
 * RevealFrameLayout) starts the circular reveal and, as its update listener, moves the radius.
 * Mode 3 (owner a WeakReference to a tab container) stays, and on every pre-draw has
 * TabBarGlassHelper.captureSurface copy the SurfaceView behind the bar when one is due.
 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener, ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object owner;

    public PreDrawListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        switch (mode) {
            case 0:
                MorphLayout layout = (MorphLayout) owner;
                layout.getViewTreeObserver().removeOnPreDrawListener(this);
                layout.endRects = layout.getChildRects();
                layout.startTimes = new long[layout.getChildCount()];
                layout.frameCount = 0;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    for (AnimatedTextView tv : ((GlassContainer) layout.getChildAt(i)).textViews) {
                        // A text the mutations changed has runs of its old text; it is drawn
                        // plainly.
                        if (tv.fullText == null || !tv.fullText.contentEquals(tv.getText()) || tv.getLayout() == null) {
                            continue;
                        }
                        tv.layoutRuns(false);
                        tv.endScale = tv.getTextSize();
                        tv.paint = new TextPaint(tv.getPaint());
                        tv.paint.setColor(tv.getCurrentTextColor());
                        tv.alpha = Color.alpha(tv.getCurrentTextColor());
                        Layout textLayout = tv.getLayout();
                        tv.rtl = textLayout.getParagraphDirection(0) < 0;
                        tv.progress = 0.0f;
                        tv.animating = true;
                    }
                }
                // Every card starts where it was, also those whose turn comes some frames later.
                for (int i = 0; i < layout.getChildCount(); i++) {
                    layout.applyFrame(i, 0.0f);
                }
                layout.preDrawListener = null;
                Choreographer.getInstance().postFrameCallback(layout);
                return true;
            case 1: {
                // Settles a glass tab bar's height on the app's tabs once they are laid out, then
                // leaves. The container is held weakly; a bar gone ends it too.
                ViewGroup container = (ViewGroup) ((WeakReference) owner).get();
                LiquidGlassTabBar bar = container == null ? null : TabBarGlassHelper.findTabBar(container);
                int height = bar == null ? 0 : TabBarGlassHelper.measureTabHeight(container);
                if (bar != null && height <= 0) {
                    return true;
                }
                if (bar != null && bar.getLayoutParams().height != height) {
                    bar.getLayoutParams().height = height;
                    bar.requestLayout();
                    return true;
                }
                if (container != null) {
                    TabBarGlassHelper.pendingHeights.remove(container);
                    if (container.getViewTreeObserver().isAlive()) {
                        container.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                }
                return true;
            }
            case 3: {
                // Feeds the bar's surface overlay while registerAttachListener keeps this
                // listener; the container is held weakly.
                ViewGroup container = (ViewGroup) ((WeakReference) owner).get();
                if (container != null) {
                    TabBarGlassHelper.captureSurface(container);
                }
                return true;
            }
            default:
                RevealFrameLayout reveal = (RevealFrameLayout) owner;
                reveal.getViewTreeObserver().removeOnPreDrawListener(this);
                reveal.preDrawListener = null;
                ValueAnimator animator = ValueAnimator.ofFloat(reveal.revealRadius, reveal.showNormal ? reveal.startRadius : 0.0f);
                animator.setDuration(450L);
                animator.addUpdateListener(this);
                animator.addListener(new TaggedAnimatorEndListener(reveal, animator, 2));
                reveal.revealAnimator = animator;
                animator.start();
                return true;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        RevealFrameLayout reveal = (RevealFrameLayout) owner;
        reveal.revealRadius = (Float) animation.getAnimatedValue();
        reveal.invalidate();
    }
}
