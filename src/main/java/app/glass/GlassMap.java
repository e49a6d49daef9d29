package app.glass;

/**
 * The three maps BlurRenderer builds for a glass surface.
 */
public enum GlassMap {
    FIRST,
    SECOND,
    THIRD
}
