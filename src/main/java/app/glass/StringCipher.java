package app.glass;

/**
 * Reaches the hidden-string helpers of Checks under this name.
 */
public abstract class StringCipher extends Checks {
}
