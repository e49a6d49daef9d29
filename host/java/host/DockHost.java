package host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.glass.BottomPaddingAdjuster;
import app.glass.TabBarAttacher;
import app.glass.ViewHooks;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A target app's bottom dock, the one the module's social-dock path covers: in a FrameLayout, the
 * content pager (the anchor the module looks for beside the dock; its page is padded clear of the
 * dock and holds a list) and the dock, a row of items each with a title, a badge count and a
 * badge dot. The classes and view names the module matches are named at run time with the
 * module's own tokens.
 */
public final class DockHost {
    public static final String[] TITLES = {"Chats", "Contacts", "Discover", "Moments", "Me", "More"};

    public final FrameLayout root;
    public final ViewGroup anchor;
    public final ViewGroup page;
    public final ListView list;
    public final ViewGroup dock;
    public final ArrayList<View> items = new ArrayList<>();
    public final ArrayList<TextView> titles = new ArrayList<>();
    public final ArrayList<TextView> counts = new ArrayList<>();
    public final int[] clicks;
    private final Context context;

    /** A dock of itemCount items in root, the anchor behind root's other views unless left out. */
    public DockHost(Activity activity, FrameLayout root, int itemCount, boolean withAnchor) throws Exception {
        this.root = root;
        context = new NamedContext(activity);
        int dockHeight = dp(56);
        anchor = withAnchor ? make(ViewHooks.strings[13]) : new FrameLayout(context);
        ViewGroup pager = make(BottomPaddingAdjuster.strings[13]);
        page = make(BottomPaddingAdjuster.strings[12]);
        // The app keeps its page clear of its own dock.
        page.setPadding(0, 0, 0, dockHeight);
        list = new ListView(context);
        page.addView(list, new FrameLayout.LayoutParams(-1, -1));
        pager.addView(page, new FrameLayout.LayoutParams(-1, -1));
        anchor.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        root.addView(anchor, 0, new FrameLayout.LayoutParams(-1, -1));

        dock = (ViewGroup) ModuleStart.HOST_CLASSES.named(ViewHooks.strings[4], FrameLayout.class, ViewHooks.strings[11])
                .getConstructor(Context.class).newInstance(context);
        LinearLayout row = new LinearLayout(context);
        clicks = new int[itemCount];
        for (int i = 0; i < itemCount; i++) {
            final int index = i;
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setTag(i);
            item.setOnClickListener(v -> {
                clicks[index]++;
                select(index);
            });
            ImageView icon = new ImageView(context);
            icon.setBackgroundColor(Color.GRAY);
            item.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
            TextView title = named(new TextView(context), ViewHooks.strings[16]);
            title.setText(TITLES[i]);
            item.addView(title);
            TextView count = named(new TextView(context), ViewHooks.strings[18]);
            count.setVisibility(View.GONE);
            item.addView(count);
            View dot = named(new View(context), ViewHooks.strings[20]);
            dot.setVisibility(View.GONE);
            item.addView(dot, new LinearLayout.LayoutParams(dp(6), dp(6)));
            row.addView(item, new LinearLayout.LayoutParams(0, -1, 1f));
            items.add(item);
            titles.add(title);
            counts.add(count);
        }
        dock.addView(row, new FrameLayout.LayoutParams(-1, -1));
        root.addView(dock, new FrameLayout.LayoutParams(-1, dockHeight, Gravity.BOTTOM));
        select(0);
    }

    /**
     * The app's own selection: one item selected, its title in the accent colour, and the content
     * showing that item's page.
     */
    public void select(int index) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == index);
            titles.get(i).setTextColor(i == index ? 0xFF07C160 : Color.DKGRAY);
        }
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            rows.add(TITLES[index] + " " + i);
        }
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
    }

    public int dp(float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /** The framework call the dock's hook sits on: each dock in the window attaching. */
    public static void replay(Activity activity) throws Throwable {
        replay(activity.getWindow().getDecorView());
    }

    private static void replay(View view) throws Throwable {
        if (view.getClass().getName().equals(ViewHooks.strings[4])) {
            ModuleStart.invoke(ViewGroup.class, "onAttachedToWindow", view);
        } else if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) replay(group.getChildAt(i));
        }
    }

    /**
     * The module installed on the device under its package: its APK, here this process's one
     * resource package, holds the drawables the dock takes.
     */
    public static void installModule(Application app) {
        PackageInfo module = new PackageInfo();
        module.packageName = TabBarAttacher.encodedStrings[0];
        module.applicationInfo = new ApplicationInfo(app.getApplicationInfo());
        module.applicationInfo.packageName = module.packageName;
        Shadows.shadowOf(app.getPackageManager()).installPackage(module);
    }

    private ViewGroup make(String name) throws Exception {
        return (ViewGroup) ModuleStart.HOST_CLASSES.named(name, FrameLayout.class).getConstructor(Context.class).newInstance(context);
    }

    private <T extends View> T named(T view, String name) {
        view.setId(View.generateViewId());
        ((NamedContext) context).entries.put(view.getId(), name);
        return view;
    }

    /** The app's context for the dock, whose resources give its views the entry names set here. */
    public static final class NamedContext extends ContextWrapper {
        public final Map<Integer, String> entries = new HashMap<>();
        private final Resources resources;

        NamedContext(Context base) {
            super(base);
            Resources r = base.getResources();
            resources = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                @Override
                public String getResourceEntryName(int id) {
                    String name = entries.get(id);
                    return name != null ? name : super.getResourceEntryName(id);
                }
            };
        }

        @Override
        public Resources getResources() {
            return resources;
        }
    }
}
