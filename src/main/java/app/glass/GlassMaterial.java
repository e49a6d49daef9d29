package app.glass;

/**
 * The glass look: DEFAULT for the tab bar's capsule, REGULAR for the shells over host views.
 */
public enum GlassMaterial {
    DEFAULT,
    REGULAR
}
