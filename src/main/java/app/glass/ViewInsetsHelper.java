package app.glass;

import android.view.View;
import android.view.WindowInsets;

public abstract class ViewInsetsHelper {
    /**
     * The insets the window gave the view's root, or null before it is attached. Not wrap: wrap
     * calls this for an attached view.
     */
    public static WindowInsetsHolder getInsets(View view) {
        WindowInsets root = view.getRootWindowInsets();
        return root == null ? null : new WindowInsetsHolder(root);
    }
}
