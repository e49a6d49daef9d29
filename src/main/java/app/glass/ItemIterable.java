/*
 * Provides a raw Iterator, so callers receive untyped elements and must cast them.
 */
package app.glass;

import java.util.Iterator;

public interface ItemIterable {
    Iterator iterator();
}
