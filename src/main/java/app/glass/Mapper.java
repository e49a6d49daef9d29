package app.glass;

import java.io.Serializable;

/**
 * Concrete mappers must implement apply, and their fields must be serializable too.
 */
public abstract class Mapper implements Transform, Serializable {
    @Override public abstract Object apply(Object input);
}
