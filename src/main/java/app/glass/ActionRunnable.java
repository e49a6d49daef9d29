package app.glass;

import android.view.View;

import com.example.liquidglass.LiquidGlassTabBar;

/**
 * Small posted actions; mode selects what owner is. Mode 0: the app's tab a glass tab stands for,
 * clicked under the freeze-frame. Mode 1: a released freeze-frame's BlurResultHolder, whose
 * bitmaps are recycled on the background thread. Mode 3: a LiquidGlassTabBar just attached, whose
 * capsule is placed on the selection once layout has run.
 */
public final class ActionRunnable implements Runnable {
    public final int mode;
    public final Object owner;

    public ActionRunnable(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((View) this.owner).performClick();
                break;
            case 1:
                ((BlurResultHolder) this.owner).release();
                break;
            case 3:
                ((LiquidGlassTabBar) this.owner).syncCapsuleToSelection();
                break;
        }
    }
}
