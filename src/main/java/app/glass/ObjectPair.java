/*
 * Immutable pair of two nullable objects with value equality, so pairs can be compared or used as
 * hash keys by content.
 */
package app.glass;

import java.io.Serializable;

public final class ObjectPair implements Serializable {
    public final Object first;
    public final Object second;

    public ObjectPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ObjectPair)) {
            return false;
        }
        ObjectPair other = (ObjectPair) o;
        if (!Checks.equal(this.first, other.first)) {
            return false;
        }
        return Checks.equal(this.second, other.second);
    }

    @Override
    public final int hashCode() {
        // A null component hashes to 0. If first hashes to 2 and second to 5, the result is 2*31+5
        // = 67.
        int hashCode = (first == null ? 0 : first.hashCode());
        return hashCode * 31 + (second != null ? second.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Renders as "(a, b)", and a null component shows as null.
        return "(" + first + ", " + second + ")";
    }
}
