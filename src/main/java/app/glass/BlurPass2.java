package app.glass;

/**
 * The three maps BlurRenderer builds for a glass surface.
 */
public enum BlurPass2 {
    FIRST,
    SECOND,
    THIRD
}
