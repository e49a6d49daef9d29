/*
 * Mutable float pair; SpringSimulation writes position into componentX and velocity into
 * componentY.
 */
package app.glass;

public final class Point {
    public float componentX;
    public float componentY;

    public Point() {
    }
}
