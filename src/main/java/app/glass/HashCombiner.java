package app.glass;

/**
 * Folds one float field into a running hash: add its hash, then multiply for the next field.
 */
public final class HashCombiner {
    public static int combine(float value, int hash, int multiplier) {
        return (hash + Float.hashCode(value)) * multiplier;
    }
}
