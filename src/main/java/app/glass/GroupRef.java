/*
 * Weakly references a view group next to a level; savedLevel starts equal to level.
 */
package app.glass;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public final class GroupRef {
    public final WeakReference groupRef;
    public int level;
    public int savedLevel;

    public GroupRef(ViewGroup vg, int level) {
        this.groupRef = new WeakReference(vg);
        this.level = level;
        this.savedLevel = level;
    }
}
