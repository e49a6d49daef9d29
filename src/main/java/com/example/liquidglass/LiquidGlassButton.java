package com.example.liquidglass;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;

import app.glass.FloatValue;
import app.glass.Checks;
import app.glass.ChildTransform;
import app.glass.ConfigSetter;
import app.glass.DragDetector;
import app.glass.SpringSimulation;
import app.glass.SpringState;
import app.glass.TransformListener;

/**
 * 液态玻璃按钮
 */
public final class LiquidGlassButton extends GlassIconView {
    public static final String[] strings2 = new String[2];
    public float touchOffsetX = 0f;
    public float touchOffsetY = 0f;
    public float pressAmount = 0f;
    // tracks the finger's drag relative to the press point
    public final DragDetector pressTracker;
    public final RectF outerBounds;
    public final RectF innerBounds;
    public final SpringState offsetXSpring, offsetYSpring, pressSpring;

    // static constructor
    static {
        strings2[0] = Checks.decode(new String[]{"f4c8be85aa88123e86ec1779c7dd7aedd77792e86869db46fd0e059615b3ce4857a47c618f6ca3fedac2"},
                "5b9f301468b61c2c4c43c43cebc02e7917c71dbbd3a57f4e1d69f3f626fac70e");
        strings2[1] = Checks.decode(new String[]{"da76e234da2a83869d49699ee8939ef8651fdd04a9d3f9a4401170327ef3d72d2852ae422bd5"},
                "5b9f301468b61c2c4c43c43cebc02e7917c71dbbd3a57f4e1d69f3f626fac70e");
    }

    /**
     * Builds an underdamped spring that starts at 0 and sends its updates to func.
     */
    public static SpringState createSpring(ChildTransform func) {
        SpringState spring =
                new SpringState(new FloatValue(0.0f));
        SpringSimulation force = new SpringSimulation(0.0f);
        // sqrt(500) is about 22.36. With a damping ratio of 0.62, below 1, the value overshoots
        // before settling within the 0.001 threshold.
        force.angularFrequency = Math.sqrt(500.0);
        force.dampingRatio = 0.62f;
        force.initialized = false;
        spring.simulation = force;
        spring.minVisibleChange = 0.001f;
        TransformListener listener = new TransformListener(0, func);
        // Listeners must be attached before the spring runs. An equal listener is not added twice.
        if (spring.running) {
            throw new UnsupportedOperationException("Error: Update listeners must be added beforethe animation.");
        }
        ArrayList listeners = spring.updateListeners;
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        return spring;
    }

    public LiquidGlassButton(Context context) {
        super(checkContext(context));
        pressTracker =
                new DragDetector(
                        ViewConfiguration.get(context).getScaledTouchSlop());
        outerBounds = new RectF();
        innerBounds = new RectF();

        // One spring per animated value, each with its own ConfigSetter index.
        this.offsetXSpring = createSpring(new ConfigSetter(this, 0));
        this.offsetYSpring = createSpring(new ConfigSetter(this, 1));
        this.pressSpring = createSpring(new ConfigSetter(this, 2));

        // 手动处理逻辑
        setEnablePressEffect(false);
        // The translated icon may draw past this view's bounds, so children are not clipped.
        this.setClipChildren(false);
        this.setClipToPadding(false);

        // The button itself is the clickable, focusable element. The icon is hidden from
        // accessibility so it is not announced separately.
        getImageView().setImportantForAccessibility(
                ImageView.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    private static Context checkContext(Context context) {
        Checks.checkNotNull(context, strings2[0]);
        return context;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        this.updateLayout();
    }

    /**
     * Returns every spring to rest and hands touch interception back to the parent, undoing what
     * ACTION_DOWN set.
     */
    public final void resetPress() {
        this.offsetXSpring.animateTo(0.0f);
        this.offsetYSpring.animateTo(0.0f);
        this.pressSpring.animateTo(0.0f);
        setPressed(false);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    public final void updateLayout() {
        // Before the first layout the size is 0. onSizeChanged calls this again once the size is
        // known.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        // 计算基础尺寸
        final float btnWidth = Math.min(getWidth(), getHeight()) * 2.0f / 3.0f;
        // The bounds -0.2 and 1.2 leave room past the 0 to 1 range. At 1.0 the size grows by 10%,
        // from 60 to 66.
        float pressAmt = Checks.clamp(pressAmount, -0.2f, 1.2f);
        float expansion = 1.0f + pressAmt * 0.1f;
        final float outerSizeExpanded = btnWidth * expansion;
        final float outerRadius = outerSizeExpanded / 2.0f;
        // The outer shape follows the drag at 0.65 of the offset. The inner shape moves against it
        // at 0.45, and the icon follows at 0.45.
        final float cX = getWidth() / 2.0f + touchOffsetX * 0.65f;
        final float cY = getHeight() / 2.0f + touchOffsetY * 0.65f;
        outerBounds.set(
                cX - outerRadius, cY - outerRadius, cX + outerRadius, cY + outerRadius);
        updateOuterShape(outerBounds, outerRadius);

        float innerRatio = 0.88f;
        // With btnWidth 60 at rest: the inner size is 52.8, the radius 26.4 and curveTop 7.2.
        final float innerSize = outerSizeExpanded * innerRatio;

        float shift = 0.45f;
        final float iCX = getWidth() / 2.0f - touchOffsetX * shift;
        final float iCY = getHeight() / 2.0f - touchOffsetY * shift;

        final float innerR = innerSize / 2.0f;

        // curve height in pixels, proportional to the base size
        final float curveTop = btnWidth * 0.12f;

        innerBounds.set(iCX - innerR, iCY - innerR, iCX + innerR, iCY + innerR);

        this.updateInnerShape(innerBounds, innerR, curveTop);

        // 图标偏移
        getImageView().setTranslationX(touchOffsetX * 0.45f);
        getImageView().setTranslationY(touchOffsetY * 0.45f);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Checks.checkNotNull(event, strings2[1]);
        if (!this.isEnabled()) {
            return false;
        }

        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 保证在圆形中
                float fromCenter =
                        (float) Math.hypot(event.getX() - getWidth() / 2f,
                                event.getY() - getHeight() / 2f);
                // Accepts a press only within a third of the width from the center, which matches
                // the resting outer radius when the width is the shorter side. Returning false
                // skips the rest of this gesture.
                if (fromCenter > getWidth() / 3f) {
                    return false;
                }
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                pressTracker.tracking = true;
                pressTracker.dragged = false;
                pressTracker.enabled = true;
                pressTracker.startX = rawX;
                pressTracker.startY = rawY;
                pressTracker.deltaX = 0.0f;
                pressTracker.deltaY = 0.0f;
                setPressed(true);
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps scrolling parents from taking over the gesture while pressed.
                    // resetPress releases it.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // A partial press on touch. Moves while the tracker is enabled raise it to 1.0.
                this.pressSpring.animateTo(0.6f);
                break;

            case MotionEvent.ACTION_MOVE:
                pressTracker.move(event.getRawX(), event.getRawY());
                if (pressTracker.enabled) {
                    float DRAG_RATIO = 14f;
                    float DRAG_RESISTANCE = 64f;
                    float deltaX = pressTracker.deltaX;
                    float deltaY = pressTracker.deltaY;
                    float maxOffset = getWidth() * 2.0f / 3.0f;
                    float distance = (float) Math.hypot(deltaX, deltaY);
                    float dragState = 0.0f;
                    // A zero-width view, or a zero, infinite or NaN distance, leaves the factor at
                    // 0 so the offset stays 0.
                    if (!(maxOffset <= 0.0f) && !(distance <= 0.0f)
                            && !Float.isInfinite(distance) && !Float.isNaN(distance)) {
                        // The offset is delta × 14·m/64/(d + m), which approaches 14/64 of m
                        // (about 0.22) for long drags. With width 90, m is 60: a 60px drag gives a
                        // factor of 0.109 and a 6.6px offset. The cap is 13.1px.
                        dragState = DRAG_RATIO * maxOffset / DRAG_RESISTANCE / (distance + maxOffset);
                    }
                    float offsetXVal = pressTracker.deltaX * dragState;
                    this.offsetXSpring.animateTo(offsetXVal);
                    float offsetYVal = pressTracker.deltaY * dragState;
                    this.offsetYSpring.animateTo(offsetYVal);
                    this.pressSpring.animateTo(1.0f);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Feeds the release position to the tracker before its dragged flag is read.
                pressTracker.move(event.getRawX(), event.getRawY());
                long timeDiff = event.getEventTime() - event.getDownTime();
                boolean isLongPress =
                        timeDiff >= ViewConfiguration.getLongPressTimeout();
                boolean notDragged = pressTracker.tracking && !pressTracker.dragged;
                // A click needs a tracked, undragged press shorter than the long-press timeout.
                boolean isClick = notDragged && !isLongPress;
                pressTracker.tracking = false;
                pressTracker.enabled = false;
                resetPress();
                if (isClick) {
                    super.performClick();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            // A second finger ends the press like a cancel, with no click.
            case MotionEvent.ACTION_POINTER_DOWN:
                pressTracker.tracking = false;
                pressTracker.enabled = false;
                resetPress();
                break;
        }
        return true;
    }

    @Override
    public final void onDetachedFromWindow() {
        this.pressTracker.tracking = false;
        this.pressTracker.enabled = false;
        for (SpringState spring : new SpringState[]{this.offsetXSpring, this.offsetYSpring,
                this.pressSpring}) {
            // Springs are cancelled and zeroed in place so that a reattached button starts at rest
            // instead of resuming an animation.
            spring.cancel();
            spring.value = 0.0f;
            spring.startValueSet = true;
            spring.velocity = 0.0f;
        }

        // These are reset directly, then updateLayout applies the resting geometry at once.
        this.touchOffsetX = 0.0f;
        this.touchOffsetY = 0.0f;
        this.pressAmount = 0.0f;
        setPressed(false);
        updateLayout();
        super.onDetachedFromWindow();
    }
}
