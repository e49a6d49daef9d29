package app.glass;

import android.view.View;
import android.view.ViewGroup;

/**
 * Added by ViewHooks.hookGroup: each layout of a hooked dock asks for a glass dock again, which
 * ViewHooks.scheduleUpdate skips while one is attached or pending.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final ViewGroup group;

    public LayoutChangeListener(ViewGroup group) {
        this.group = group;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ViewHooks.scheduleUpdate(group);
    }
}
