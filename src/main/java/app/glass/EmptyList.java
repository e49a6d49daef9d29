package app.glass;

import java.util.Collections;
import java.util.List;

/**
 * The one shared empty list.
 */
public final class EmptyList {
    public static final List INSTANCE = Collections.emptyList();
}
