/*
 * Robolectric test that launches the app through its own launch intent, as the launcher would,
 * then reads the launched MainActivity's tab bar and app cards and prints them. It then draws the
 * decor view into a bitmap and saves it as a PNG. The native graphics mode makes that drawing
 * produce real pixels. The qualifiers fix the screen at 360 by 760 dp at xhdpi, so the output size
 * is repeatable.
 */
package host;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.liquidglass.douyin.MainActivity;
import com.r643fef0606.g26cee64682.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.glass.AppEntry;
import app.glass.SwitchRowLayout;
import app.glass.TabItemViews;

/**
 * Starts the settings app as the launcher does: the package's launch intent, its activity created,
 * started and resumed. Prints what the screen shows and saves the window as
 * target/settings-app.png. Run: mvn -q -B test -Dtest=SettingsAppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class SettingsAppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // launch is null when the package has no launcher activity, which fails here. asSubclass
        // throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible. The cast requires
        // the launcher activity to be MainActivity.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(type, launch).setup().get();
        // Twenty idle steps of 50 ms move the main looper's clock 1000 ms ahead, so posted and
        // delayed work such as animations runs before the screen is read.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, MILLISECONDS);
        }
        System.out.println("Launched " + launch.getComponent().getClassName() + ": " + app.getString(R.string.app_name));
        StringBuilder tabs = new StringBuilder("Pages:");
        for (int i = 0; i < activity.tabBar.tabs.size(); i++) {
            TabItemViews tab = activity.tabBar.tabs.get(i);
            // The selected tab is bracketed; with three tabs and index 1 selected the line reads
            // "Pages:  A  [B]  C".
            tabs.append(i == activity.tabBar.getSelectedIndex() ? "  [" : "  ").append(tab.titleView.getText())
                    .append(i == activity.tabBar.getSelectedIndex() ? "]" : "");
        }
        System.out.println(tabs);
        for (AppEntry entry : activity.entries) {
            // The card's title comes from the first child of its content, which must be a
            // SwitchRowLayout or the cast throws.
            CharSequence label = ((SwitchRowLayout) ((android.view.ViewGroup) entry.card.content).getChildAt(0)).title.getText();
            // A hidden status view counts as empty, so nothing after the percent is printed for
            // it.
            CharSequence status = entry.statusView.getVisibility() == View.VISIBLE ? entry.statusView.getText() : "";
            System.out.println("Card " + label + ": switch " + (entry.toggle.isChecked() ? "on" : "off")
                    + ", " + entry.percentView.getText() + (status.length() > 0 ? ", status: " + status : ""));
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, 720 px across for 360 dp at xhdpi's
        // density of 2. A zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory; without a target folder FileOutputStream
        // throws FileNotFoundException.
        File png = new File("target/settings-app.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
