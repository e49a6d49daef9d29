/*
 * Reads a view's accessibility pane title. On Android P and later it goes through PaneTitleApi28;
 * before that it reads the tag_accessibility_pane_title view tag, returning null when the tag is
 * absent or is not a CharSequence.
 */
package app.glass;

import android.os.Build;
import android.view.View;

import com.r643fef0606.g26cee64682.R;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

public abstract class PaneTitleCompat {
    public static Field paneTitleField;
    public static boolean lookupDone = false;

    static {
        new WeakHashMap<>();
    }

    public static CharSequence getPaneTitle(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return PaneTitleApi28.getPaneTitle(view);
        }
        Object tag = view.getTag(R.id.tag_accessibility_pane_title);
        return tag instanceof CharSequence ? (CharSequence) tag : null;
    }
}
