package app.glass;

/**
 * One step of a profile load; ResourceLoader keeps an array of them, and no step is defined yet.
 */
public final class LoaderStep {
}
