package app.glass;

/**
 * Empty abstract base of QueueHelperBase.
 */
public abstract class QueueHelper {
}
