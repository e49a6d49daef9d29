/*
 * Mutable holder for an image's size, format, and row and pixel strides.
 */
package app.glass;

public final class Metrics {
    public int rowStride;
    public int format;
    public int width;
    public int pixelStride;
    public int height;
}
