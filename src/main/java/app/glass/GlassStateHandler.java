/*
 * One object serves three callbacks, each casting owner to a different type, so an instance works
 * only with the callback that matches its owner. invoke expects a GlassView and turns a luminance
 * value into its tint while syncing its active state. matches expects a Context and checks whether
 * a package answers an ordered broadcast in time. applyInsetsPadding expects a RevealFrameLayout
 * and copies the insets onto each child's padding.
 */
package app.glass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.example.liquidglass.GlassView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GlassStateHandler implements ChildTransform, StringMatcher, InsetsCallback {
    public final Object owner;

    public GlassStateHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object value) {
        float luminance = (Float) value;
        GlassView glassView = (GlassView) owner;
        // Maps luminance from 0.35 to 0.75 onto 0 to 1 and eases it; e.g. 0.55 gives t 0.5 and
        // eased 0.5, so grey is 127 and alpha is (0.04+0.14)*255, truncated to 45. Brighter input
        // gives a darker, slightly more opaque tint.
        float t = StringDecoder.clamp((luminance - 0.35f) / 0.4f, 0.0f, 1.0f);
        // smoothstep of the clamped value
        float eased = t * t * (3.0f - (t * 2.0f));
        int grey = (int) ((1.0f - eased) * 255.0f);
        glassView.tintColor = Color.argb((int) ((eased * 0.08f + 0.14f) * 255.0f), grey, grey, grey);
        ToggleState toggleState = glassView.toggleState;
        // The active flag is copied from toggleState, and the view and listener are notified only
        // when the value actually changes.
        if (toggleState != null) {
            boolean active = toggleState.active;
            if (active != glassView.active) {
                glassView.active = active;
                glassView.onActiveChanged(active);
                ChildTransform activeListener = glassView.activeListener;
                if (activeListener != null) {
                    activeListener.invoke(glassView.active);
                }
            }
        }
        // The view is invalidated only when the tint differs from the one last applied, so a
        // repeated luminance causes no redraw.
        if (glassView.tintColor != glassView.appliedTintColor) {
            glassView.appliedTintColor = glassView.tintColor;
            glassView.invalidate();
        }
        return InstallResultCallback.UNIT;
    }

    @Override
    public boolean matches(String str) {
        boolean z = false;
        Context context = (Context) this.owner;
        String[] values = ProbeConstants.VALUES;
        // Keys that ModuleSettings does not know return false without sending anything.
        if (!ModuleSettings.isKnownKey(str)) {
            return false;
        }
        // The receiver sets the flag and counts down the latch; a reply counts only if it arrives
        // within 3 seconds and sets the flag.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicBoolean atomicBoolean = new AtomicBoolean();
        ProbeResultReceiver receiver = new ProbeResultReceiver(atomicBoolean, countDownLatch);
        String action = values[0];
        // The extra carries elapsedRealtime plus 2500 ms.
        Intent intentPutExtra = new Intent(action).setPackage(str).addFlags(1342177280).putExtra(values[2], SystemClock.elapsedRealtime() + 2500);
        try {
            context.sendOrderedBroadcast(intentPutExtra, null, receiver, new Handler(Looper.getMainLooper()), 0, null, null);
            if (countDownLatch.await(3L, TimeUnit.SECONDS) && atomicBoolean.get()) {
                z = true;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; a SecurityException, like a
            // timeout, leaves the result false.
            Thread.currentThread().interrupt();
        } catch (SecurityException e) {

        }
        return z;
    }

    public WindowInsetsHolder applyInsetsPadding(WindowInsetsHolder insets) {
        RevealFrameLayout revealLayout = (RevealFrameLayout) this.owner;
        // Saves the insets for mask 0x87 on the layout, then sets them as every child's padding,
        // replacing each child's own padding.
        revealLayout.insets = insets.impl.getInsets(0x87);
        for (int i = 0; i < revealLayout.getChildCount(); i++) {
            View child = revealLayout.getChildAt(i);
            PaddingInsets paddingInsets = revealLayout.insets;
            child.setPadding(paddingInsets.left, paddingInsets.top, paddingInsets.right, paddingInsets.bottom);
        }
        // The insets are returned unchanged, so they are not consumed here.
        return insets;
    }
}
