package app.glass;

/**
 * How SmudgeFilter samples its source; only the default exists.
 */
public enum Sampling {
    DEFAULT
}
