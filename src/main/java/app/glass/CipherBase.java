/*
 * An abstract subclass of Checks that adds no members of its own.
 */
package app.glass;

public abstract class CipherBase extends Checks {}
