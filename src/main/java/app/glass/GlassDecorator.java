package app.glass;

/**
 * Empty abstract base of TextJoiner.
 */
public abstract class GlassDecorator {
}
