package app.glass;

/**
 * Reaches the hidden-string, null-check and coerce helpers of Checks under this name.
 */
public abstract class StringDecoder extends Checks {
}
