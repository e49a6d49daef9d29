package host;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.glass.TabBarGlassHelper;
import app.glass.TabBarLookup;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a target app's screen whose bottom bar has a narrow centred control between its
 * four tabs (an "add" button; its click opens a page of its own), or, with the intent's "centred"
 * extra false, the same control at the bar's start. The bar is the one child of a tab container of
 * the class the tab-bar path looks for (TabBarGlassHelper.strings[1], named at run time). What
 * TabBarLookup.findTabContainer matches are its tokens, taken from their fields: the bar's
 * context gives package encodedStrings[0], and the window's resources give the names
 * encodedStrings[9] (bar) and [11] (control), of type [10] in that package, the ids the views carry.
 */
public class CentreActivity extends Activity {
    public FrameLayout content;
    /** The page the app shows: a tab's, or the centre control's own. */
    public TextView page;
    public ViewGroup container;
    public LinearLayout bar;
    public View centre;
    private final Map<String, Integer> ids = new HashMap<>();
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        String[] names = TabBarLookup.encodedStrings;
        content = new FrameLayout(this);
        page = new TextView(this);
        page.setGravity(Gravity.CENTER);
        page.setTextSize(20);
        page.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff26a69a, 0xff5e35b1}));
        content.addView(page, new FrameLayout.LayoutParams(-1, -1));
        try {
            container = (ViewGroup) ModuleStart.HOST_CLASSES.named(TabBarGlassHelper.strings[1], FrameLayout.class)
                    .getConstructor(Context.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The bar's context gives the app's package as TabBarLookup names it.
        bar = new LinearLayout(new ContextWrapper(this) {
            @Override
            public String getPackageName() {
                return names[0];
            }
        });
        bar.setBackgroundColor(0xFFEEEEEE);
        bar.setId(named(names[9]));
        String[] labels = {"Home", "Friends", "Inbox", "Me"};
        for (String label : labels) {
            TextView tab = new TextView(this);
            tab.setId(android.R.id.text1);
            tab.setText(label);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> show(label, v));
            bar.addView(tab, new LinearLayout.LayoutParams(0, -1, 1f));
        }
        View home = bar.getChildAt(0);
        centre = new View(this);
        centre.setId(named(names[11]));
        centre.setBackgroundColor(0xFFFF7043);
        centre.setOnClickListener(v -> show("New post", v));
        boolean centred = getIntent().getBooleanExtra("centred", true);
        bar.addView(centre, centred ? 2 : 0, new LinearLayout.LayoutParams(dp(56), -1));
        container.addView(bar, new FrameLayout.LayoutParams(-1, -1));
        content.addView(container, new FrameLayout.LayoutParams(-1, dp(80), Gravity.BOTTOM));
        show(labels[0], home);
        setContentView(content);
    }

    /** The app's own navigation: the view clicked is the one selected, and its page shows. */
    public void show(String title, View selected) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setSelected(bar.getChildAt(i) == selected);
        }
        page.setText("Page " + title);
    }

    /** A new id for a view, which the window's resources give the name name. */
    private int named(String name) {
        int id = View.generateViewId();
        ids.put(name, id);
        return id;
    }

    public int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public Resources getResources() {
        if (resources == null) {
            Resources r = super.getResources();
            String[] names = TabBarLookup.encodedStrings;
            resources = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                @Override
                public int getIdentifier(String name, String type, String defPackage) {
                    Integer id = names[10].equals(type) && names[0].equals(defPackage) ? ids.get(name) : null;
                    return id != null ? id : super.getIdentifier(name, type, defPackage);
                }
            };
        }
        return resources;
    }

    /** The framework call the tab-bar pass sits on: the app lays out its bar (ViewHookCallback). */
    public void replay() throws Throwable {
        ModuleStart.invoke(View.class, "layout", bar, bar.getLeft(), bar.getTop(), bar.getRight(), bar.getBottom());
    }

    /**
     * A tap at the centre of the module's glass button in the container, through the container's
     * hooked dispatchTouchEvent (HookCallback mode 4).
     */
    public void tapGlassButton() throws Throwable {
        View button = TabBarGlassHelper.findGlassButton(container);
        float x = button.getLeft() + button.getWidth() / 2f;
        float y = button.getTop() + button.getHeight() / 2f;
        int[] at = new int[2];
        container.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // At the point on screen (raw), given in the container's coordinates.
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
            event.offsetLocation(-at[0], -at[1]);
            ModuleStart.invoke(ViewGroup.class, "dispatchTouchEvent", container, event);
        }
    }

    /** Starts the screen, its control centred or not, and draws its first frame. */
    public static CentreActivity start(boolean centred) {
        CentreActivity activity = Robolectric.buildActivity(CentreActivity.class, new Intent().putExtra("centred", centred)).setup().get();
        ModuleStart.frame(activity, 16);
        return activity;
    }
}
