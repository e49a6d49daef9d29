package app.glass;

/**
 * Work that yields one result when called, such as AberrationTask's filtered bitmap.
 */
public interface ResultSupplier {
    Object compute();
}
