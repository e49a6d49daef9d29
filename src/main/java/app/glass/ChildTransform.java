package app.glass;

/**
 * The one-argument function the glass code hands around (a tab choice, an animated value, a
 * luminance). Callers and implementers all use invoke.
 */
public interface ChildTransform {
    Object invoke(Object value);
}
