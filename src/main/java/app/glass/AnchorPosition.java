/*
 * Immutable holder pairing a GlassBlurDrawable anchor with an x and y offset from it; all three
 * fields are set once in the constructor and never change.
 */
package app.glass;

public final class AnchorPosition {
    public final GlassBlurDrawable anchor;
    public final float offsetX;
    public final float offsetY;

    public AnchorPosition(GlassBlurDrawable drawable, float offsetX, float offsetY) {
        this.anchor = drawable;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
