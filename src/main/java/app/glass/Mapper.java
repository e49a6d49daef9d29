package app.glass;

import java.io.Serializable;

/**
 * Concrete mappers must implement invoke, and their fields must be serializable too.
 */
public abstract class Mapper implements ChildTransform, Serializable {
    @Override public abstract Object invoke(Object input);
}
