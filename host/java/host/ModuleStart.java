package host;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.glass.BlurOverlayView;
import app.glass.ModuleSettings;
import app.glass.TabBarGlassHelper;
import app.glass.ViewHooks;

import com.example.liquidglass.GlassView;
import com.example.liquidglass.LiquidGlassTabBar;
import com.r643fef0606.g26cee64682.R;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.modifier.Visibility;
import net.bytebuddy.dynamic.scaffold.TypeValidation;
import net.bytebuddy.implementation.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The module's start in a stand-in host: does the part of the Xposed framework and of a target
 * app, and no more. It reads assets/xposed_init, creates the class it names and calls
 * handleLoadPackage for a target package (a token from ModuleSettings.prefKeys); then this
 * process plays the target app (its package name becomes the token, since the module runs inside
 * the target's process), starts a target activity, and replays the framework calls the hooks sit
 * on through XposedBridge.invokeHooked. It prints what the module did and saves
 * target/module-window.png. Run: mvn -q -B test -Dtest=ModuleStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class ModuleStart {
    /** The target app's package name: a hidden token, taken from its field. */
    public static final String TARGET = ModuleSettings.prefKeys[1];
    /** The target app's class loader (lpp.classLoader), holding the classes named by tokens. */
    public static final HostClassLoader HOST_CLASSES = new HostClassLoader();

    @Test
    public void start() throws Throwable {
        startTarget();
        System.out.println("Hooks placed:");
        for (java.lang.reflect.Member m : XposedBridge.hookedMethods()) {
            for (XC_MethodHook h : XposedBridge.hooksOf(m)) {
                System.out.println("  " + m.getDeclaringClass().getSimpleName() + "." + m.getName() + " <- " + h.getClass().getSimpleName());
            }
        }
        TargetActivity activity = startActivity();
        String before = dump(activity);
        replay(activity);
        frame(activity, 800);
        String after = dump(activity);
        System.out.println("Window before the module:\n" + before + "Window after (" + shells(activity.content) + " glass shells by GlassAttacher):\n" + after);
        System.out.println(activity.clips.describe());
        savePng(activity, "target/module-window.png");
        showVideoPage(activity);
        DockActivity social = DockActivity.start(4, true);
        replay(social);
        frame(social, 800);
        System.out.println("Dock screen after the module:\n" + dump(social));
        savePng(social, "target/module-dock.png");
        centreButton();
    }

    /**
     * Tab-bar path over a bar with a centre control: the pass puts a glass button over it, and a
     * tap on the button reaches the app's control. Saves target/module-centre.png.
     */
    public static void centreButton() throws Throwable {
        CentreActivity screen = CentreActivity.start(true);
        // Only the tab-bar path's call: glass shells (onPostResume) would wrap the bar's control.
        screen.replay();
        frame(screen, 800);
        System.out.println("Screen with a centre control after the module:\n" + dump(screen));
        screen.tapGlassButton();
        frame(screen, 16);
        System.out.println("A tap on the glass button clicked: " + (screen.centre.isSelected() ? "the app's centre control" : "nothing of the app's")
                + "; the app shows \"" + screen.page.getText() + "\"");
        savePng(screen, "target/module-centre.png");
    }

    /**
     * The app's video page (VideoPage, a SurfaceView) under the glass bar: a tap on the bar's second
     * tab shows it; frames later the surface's overlay holds a copy of the picture behind the bar.
     * Prints what the overlay holds and saves target/module-video.png.
     */
    public static void showVideoPage(TargetActivity activity) throws Exception {
        LiquidGlassTabBar bar = TabBarGlassHelper.findTabBar(activity.tabs);
        bar.selectIndex(1);
        frame(activity, 800);
        BlurOverlayView overlay = TabBarGlassHelper.backdropViews.get(activity.content).get();
        Bitmap copy = overlay.cachedBitmap;
        System.out.println("Video page (a SurfaceView) behind the bar: the overlay in the tab container's parent holds a "
                + copy.getWidth() + "x" + copy.getHeight() + " PixelCopy copy of the surface behind the bar, drawn at "
                + overlay.offsetX + "," + overlay.offsetY + "; the same pixels as the surface there: "
                + surfaceBehind(activity.tabs, bar).sameAs(copy) + "; a backdrop source of the bar: "
                + bar.getBackdropAdditionalSources().contains(overlay));
        savePng(activity, "target/module-video.png");
    }

    /** What the video page's SurfaceView shows behind bar, as the view draws it. */
    public static Bitmap surfaceBehind(TabContainer tabs, View bar) {
        View video = ((ViewGroup) tabs.pages.getChildAt(1)).getChildAt(0);
        Bitmap picture = Bitmap.createBitmap(video.getWidth(), video.getHeight(), Bitmap.Config.ARGB_8888);
        video.draw(new Canvas(picture));
        int[] at = new int[2];
        int[] barAt = new int[2];
        video.getLocationOnScreen(at);
        bar.getLocationOnScreen(barAt);
        return Bitmap.createBitmap(picture, barAt[0] - at[0], barAt[1] - at[1], bar.getWidth(), bar.getHeight());
    }

    /** The host's part up to the target app's start: the module loaded and switched on in TARGET. */
    public static void startTarget() throws Throwable {
        reset();
        enableModule(TARGET, true);
        loadModule(TARGET);
        startApp(TARGET);
    }

    /** Clears what earlier runs in this sandbox left: placed hooks and the cached module switch. */
    public static void reset() {
        for (java.lang.reflect.Member m : XposedBridge.hookedMethods()) {
            for (XC_MethodHook h : XposedBridge.hooksOf(m)) XposedBridge.unhookMethod(m, h);
        }
        // The module's own record of the touch methods it hooked goes with those hooks.
        ViewHooks.hookedMethods.clear();
        ModuleSettings.cachedEnabled = null;
    }

    /** Writes the app's switch where the settings app saves it: file prefKeys[7], key prefKeys[15]+package. */
    public static void enableModule(String packageName, boolean on) {
        RuntimeEnvironment.getApplication().getSharedPreferences(ModuleSettings.prefKeys[7], Context.MODE_PRIVATE)
                .edit().putBoolean(ModuleSettings.buildEnabledKey(packageName), on).commit();
    }

    /** As the framework does in each app's process: creates the class xposed_init names and calls it. */
    public static IXposedHookLoadPackage loadModule(String packageName) throws Throwable {
        String name;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open("xposed_init")))) {
            name = in.readLine().trim();
        }
        IXposedHookLoadPackage module = (IXposedHookLoadPackage) Class.forName(name).getDeclaredConstructor().newInstance();
        XC_LoadPackage.LoadPackageParam lpp = new XC_LoadPackage.LoadPackageParam();
        lpp.packageName = packageName;
        lpp.processName = packageName;
        lpp.classLoader = HOST_CLASSES;
        lpp.isFirstApplication = true;
        module.handleLoadPackage(lpp);
        return module;
    }

    /** This process becomes the app packageName, whose Application is then created (onCreate replayed). */
    public static Application startApp(String packageName) throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(ReflectionHelpers.getField(app.getBaseContext(), "mPackageInfo"), "mPackageName", packageName);
        app.getApplicationInfo().packageName = packageName;
        DockHost.installModule(app);
        invoke(Application.class, "onCreate", app);
        return app;
    }

    /** Starts the target activity and draws its first frame. */
    public static TargetActivity startActivity() {
        TargetActivity activity = Robolectric.buildActivity(TargetActivity.class).setup().get();
        frame(activity, 16);
        return activity;
    }

    /** The framework calls the hooks sit on, as the target app makes them, then a frame. */
    public static void replay(Activity activity) throws Throwable {
        // The activity has resumed: GlassRegistry starts a GlassAttacher on its window.
        invoke(Activity.class, "onPostResume", activity);
        // Tab-bar path: the tab row is laid out (ViewHookCallback), a frame runs the pass.
        if (activity instanceof TargetActivity) {
            View row = ((TargetActivity) activity).tabs.row;
            invoke(View.class, "layout", row, row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
            frame(activity, 16);
        }
        // Clip pass: the clipped row's group is laid out (ViewHookCallback), then the app sets
        // the row's clip (ViewRectHook).
        if (activity instanceof TargetActivity) {
            ((TargetActivity) activity).clips.replay();
        }
        // Social dock: each dock attaching (DockGroupHook), a frame runs the pass.
        DockHost.replay(activity);
        frame(activity, 16);
    }

    /** Runs a call to type's method of that name (and argument count) through its hooks. */
    public static Object invoke(Class<?> type, String name, Object thisObject, Object... args) throws Throwable {
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return XposedBridge.invokeHooked(m, thisObject, args);
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    /** Lets ms of time pass on the main thread, then draws a frame: pre-draw listeners run. */
    public static void frame(Activity activity, long ms) {
        ShadowLooper.idleMainLooper(ms, MILLISECONDS);
        activity.getWindow().getDecorView().requestLayout();
        ShadowLooper.idleMainLooper(16, MILLISECONDS);
    }

    /** One line per view of the window: class, id name, bounds, parent and glass shells marked. */
    public static String dump(Activity activity) {
        StringBuilder out = new StringBuilder();
        dump(activity.findViewById(android.R.id.content), "  ", out);
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        out.append(indent).append(view instanceof GlassView ? "[glass shell] " : "").append(view.getClass().getSimpleName())
                .append(' ').append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append('\n');
        if (view instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }

    /** GlassAttacher's shells in view's tree: the views it tags host_glass_surface (the tab bar is not one). */
    public static int shells(View view) {
        int count = view.getTag(R.id.host_glass_surface) != null ? 1 : 0;
        if (view instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) count += shells(g.getChildAt(i));
        }
        return count;
    }

    public static void savePng(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved to " + path);
    }

    /** The target app's classes that code matches by exact name: subclasses named with tokens. */
    public static final class HostClassLoader extends ClassLoader {
        private final Map<String, Class<?>> classes = new HashMap<>();

        HostClassLoader() {
            super(ModuleStart.class.getClassLoader());
        }

        /** The class named name (a token, not a Java identifier: type checks off), a subclass of superclass. */
        public synchronized Class<?> named(String name, Class<?> superclass) {
            return classes.computeIfAbsent(name, n -> {
                byte[] bytes = new ByteBuddy().with(TypeValidation.DISABLED).subclass(superclass).name(n).make().getBytes();
                return defineClass(n, bytes, 0, bytes.length);
            });
        }

        /**
         * As named, with a public boolean touchMethod(MotionEvent) that hands the event to
         * dispatchTouchEvent: an app's own touch method under the name the module hooks.
         */
        public synchronized Class<?> named(String name, Class<?> superclass, String touchMethod) throws NoSuchMethodException {
            Method dispatch = View.class.getMethod("dispatchTouchEvent", MotionEvent.class);
            return classes.computeIfAbsent(name, n -> {
                byte[] bytes = new ByteBuddy().with(TypeValidation.DISABLED).subclass(superclass).name(n)
                        .defineMethod(touchMethod, boolean.class, Visibility.PUBLIC).withParameters(MotionEvent.class)
                        .intercept(MethodCall.invoke(dispatch).withAllArguments()).make().getBytes();
                return defineClass(n, bytes, 0, bytes.length);
            });
        }

        @Override
        protected synchronized Class<?> findClass(String name) throws ClassNotFoundException {
            Class<?> c = classes.get(name);
            if (c == null) throw new ClassNotFoundException(name);
            return c;
        }
    }
}
