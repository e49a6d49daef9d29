package host;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.glass.GlassViewUtils;

/**
 * A target app's clipped row, the kind the module's clip pass looks for (GlassViewUtils
 * .collectTargets): in a group of the class lookupStrings[5], a plain LinearLayout row holding a
 * view of the class lookupStrings[6], both classes named at run time with the module's tokens.
 * The app clips the row 40 dp short of its bottom, over a band that the clip hides.
 */
public final class ClipHost {
    public final ViewGroup group;
    public final LinearLayout row;

    /** The group in screen, top px below its top and height px tall. */
    public ClipHost(FrameLayout screen, int top, int height) {
        Context context = screen.getContext();
        try {
            group = (ViewGroup) ModuleStart.HOST_CLASSES.named(GlassViewUtils.lookupStrings[5], FrameLayout.class)
                    .getConstructor(Context.class).newInstance(context);
            TextView label = (TextView) ModuleStart.HOST_CLASSES.named(GlassViewUtils.lookupStrings[6], TextView.class)
                    .getConstructor(Context.class).newInstance(context);
            label.setText("Clipped row: the app's clip ends below this");
            label.setBackgroundColor(0xFF26A69A);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.addView(label, new LinearLayout.LayoutParams(-1, 0, 1f));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        TextView band = new TextView(context);
        band.setText("Below the app's clip, shown once it is stretched");
        band.setBackgroundColor(0xFFFFCA28);
        row.addView(band, new LinearLayout.LayoutParams(-1, dp(40)));
        group.addView(row, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, height);
        params.topMargin = top;
        screen.addView(group, params);
    }

    /** The clip the app sets on its row: full width, 40 dp short of the row's bottom. */
    public Rect asked() {
        return new Rect(0, 0, row.getWidth(), row.getHeight() - dp(40));
    }

    /** The app's calls the clip pass sits behind: the group laid out, then the row's clip set. */
    public void replay() throws Throwable {
        ModuleStart.invoke(View.class, "layout", group, group.getLeft(), group.getTop(), group.getRight(), group.getBottom());
        ModuleStart.invoke(View.class, "setClipBounds", row, asked());
    }

    public String describe() {
        return "Clipped row " + row.getWidth() + "x" + row.getHeight() + ": the app asked for clip "
                + asked().toShortString() + ", the row has " + row.getClipBounds().toShortString();
    }

    private int dp(int value) {
        return Math.round(value * row.getResources().getDisplayMetrics().density);
    }
}
