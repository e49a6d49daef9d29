package app.glass;

/**
 * The active state a GlassView follows; GlassStateHandler copies it into the view.
 */
public final class ToggleState {
    public boolean active;
}
