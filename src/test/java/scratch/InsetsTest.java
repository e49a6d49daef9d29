package scratch;

import android.app.Activity;
import android.view.*;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InsetsTest {
    @Test
    public void t() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout f = new FrameLayout(a);
        a.setContentView(f);
        ShadowLooper.idleMainLooper();
        View d = a.getWindow().getDecorView();
        System.out.println("decor " + d.getWidth() + "x" + d.getHeight() + " f " + f.getWidth() + "x" + f.getHeight() + " density " + a.getResources().getDisplayMetrics().density);
        WindowInsets wi = d.getRootWindowInsets();
        System.out.println("insets " + wi);
        ViewRootImpl vri = d.getViewRootImpl();
        InsetsState st = new InsetsState(vri.getInsetsController().getState(), true);
        InsetsSource ime = st.getOrCreateSource(InsetsSource.ID_IME, WindowInsets.Type.ime());
        ime.setFrame(0, d.getHeight() - 800, d.getWidth(), d.getHeight());
        ime.setVisible(true);
        vri.getInsetsController().onStateChanged(st);
        ShadowLooper.idleMainLooper();
        wi = d.getRootWindowInsets();
        System.out.println("insets2 " + wi + " imeVisible=" + wi.isVisible(WindowInsets.Type.ime()));
        a.getWindow().getInsetsController().show(WindowInsets.Type.ime());
        ShadowLooper.idleMainLooper();
        wi = d.getRootWindowInsets();
        System.out.println("insets3 imeVisible=" + wi.isVisible(WindowInsets.Type.ime()));
    }
}
