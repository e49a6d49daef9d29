/*
 * Captures a group's bottom padding and clipToPadding when constructed so that restore can undo
 * later changes to them.
 */
package app.glass;

import android.view.ViewGroup;

public final class PaddingRestorer {
    public int savedPaddingBottom;
    public int paddingBottom;
    public final boolean savedClipToPadding;

    public PaddingRestorer(ViewGroup viewGroup) {
        this.paddingBottom = viewGroup.getPaddingBottom();
        this.savedPaddingBottom = viewGroup.getPaddingBottom();
        this.savedClipToPadding = viewGroup.getClipToPadding();
    }

    public final void restore(ViewGroup viewGroup) {
        // Both padding fields start as the captured value; the saved bottom is written back only
        // while the current bottom still equals savedPaddingBottom, so padding changed by other
        // code is left alone.
        if (viewGroup.getPaddingBottom() == this.savedPaddingBottom) {
            viewGroup.setPadding(viewGroup.getPaddingLeft(), viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), this.paddingBottom);
        }
        // clipToPadding is restored only when it is currently off.
        if (!viewGroup.getClipToPadding()) {
            viewGroup.setClipToPadding(this.savedClipToPadding);
        }
    }
}
