package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;

/**
 * Stand-in for a target app's screen with a bottom dock (the social-dock path): the app's pages
 * under a dock of four items, or as many as the intent's "items" extra says, with or without the
 * pages' pager beside it ("anchor").
 */
public class DockActivity extends Activity {
    public FrameLayout content;
    public DockHost dock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        content = new FrameLayout(this);
        try {
            dock = new DockHost(this, content, getIntent().getIntExtra("items", 4), getIntent().getBooleanExtra("anchor", true));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        setContentView(content);
    }

    /** Starts the screen and draws its first frame. */
    public static DockActivity start(int items, boolean anchor) {
        Intent intent = new Intent().putExtra("items", items).putExtra("anchor", anchor);
        DockActivity activity = Robolectric.buildActivity(DockActivity.class, intent).setup().get();
        ModuleStart.frame(activity, 16);
        return activity;
    }
}
