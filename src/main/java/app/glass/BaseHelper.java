/*
 * Abstract subclass of StringDecoder that adds no members of its own.
 */
package app.glass;

public abstract class BaseHelper extends StringDecoder {
}
