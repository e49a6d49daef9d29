/*
 * Empty abstract subclass of StringDecoder that adds no members.
 */
package app.glass;

public abstract class SyncHelperBase extends StringDecoder {
}
