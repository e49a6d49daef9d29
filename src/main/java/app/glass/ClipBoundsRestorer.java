/*
 * Attach-state listener that undoes a clip-bounds change on a view. It keeps copies of the
 * original and applied clip rectangles, and on detach it restores the original only if the view
 * still has the applied clip, so a clip set later by other code is kept. It also removes its own
 * entry from GlassViewUtils.clipListeners and unregisters itself.
 */
package app.glass;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class ClipBoundsRestorer implements View.OnAttachStateChangeListener {
    public final WeakReference targetRef;
    public Rect originalClip;
    public Rect appliedClip;

    public ClipBoundsRestorer(ViewGroup viewGroup, Rect rect) {
        this.targetRef = new WeakReference(viewGroup);
        // Copies keep the saved rectangles independent of the caller's Rect, and null stays null,
        // meaning no clip.
        this.originalClip = rect == null ? null : new Rect(rect);
        this.appliedClip = rect != null ? new Rect(rect) : null;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        GlassViewUtils.clipListeners.remove(view);
        if (Objects.equals(view.getClipBounds(), this.appliedClip)) {
            view.setClipBounds(this.originalClip);
        }
        view.removeOnAttachStateChangeListener(this);
    }
}
