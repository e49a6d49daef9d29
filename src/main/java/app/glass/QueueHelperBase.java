/*
 * Empty abstract subclass of QueueHelper that adds no members.
 */
package app.glass;

public abstract class QueueHelperBase extends QueueHelper {
}
