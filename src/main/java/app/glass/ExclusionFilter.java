package app.glass;

/**
 * Answers Boolean.TRUE for an item that FilteredIterator leaves out.
 */
public interface ExclusionFilter extends ChildTransform {
}
