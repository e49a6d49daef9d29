/*
 * Mutable holder for a position and size, with only left as a float.
 */
package app.glass;

public final class LayoutInfo {
    public int top;
    public int width;
    public int height;
    public float left;
}
