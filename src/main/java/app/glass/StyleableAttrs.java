package app.glass;

/**
 * LiquidGlassTabBar's XML attributes. Index 0: a reference to the string array of tab titles.
 */
public final class StyleableAttrs {
    public static final int[] ATTRS = {android.R.attr.entries};
}
