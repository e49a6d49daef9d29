package host;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for a target app's activity: a plain window of the kinds of views the module looks
 * for. Its package name is the process's, which ModuleStart makes the target's token.
 */
public class TargetActivity extends Activity {
    /** The window's content; each path's views go in here. */
    public FrameLayout content;
    /** The app's tab container (tab-bar path). */
    public TabContainer tabs;
    /** The app's clipped row (the clip pass). */
    public ClipHost clips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Like most apps, it draws its own bars: no framework action bar.
        setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        content = new FrameLayout(this);
        content.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{0xff1e88e5, 0xff8e24aa, 0xffff7043}));
        glassCandidates(content);
        // Tab-bar path: the app's pages under a bottom tab container of four tabs.
        tabs = TabContainer.add(content, "Home", "Friends", "Inbox", "Me");
        // Clip pass: a clipped row between the buttons and the tab container.
        clips = new ClipHost(content, dp(236), dp(140));
        // Social dock: on its own screen, DockActivity.
        setContentView(content);
    }

    /** A caption, a card and a row of buttons: GlassAttacher's kinds of views. */
    public void glassCandidates(FrameLayout root) {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(dp(16), dp(24), dp(16), 0);
        TextView caption = new TextView(this);
        caption.setText("Target app");
        caption.setTextColor(Color.WHITE);
        caption.setTextSize(22);
        column.addView(caption);
        FrameLayout card = new FrameLayout(this);
        card.setBackground(new ColorDrawable(0x66ffffff));
        column.addView(card, new LinearLayout.LayoutParams(-1, dp(120)));
        LinearLayout row = new LinearLayout(this);
        for (String label : new String[]{"Play", "Share", "Like"}) {
            Button button = new Button(this);
            button.setText(label);
            row.addView(button, new LinearLayout.LayoutParams(0, dp(48), 1));
        }
        column.addView(row, new LinearLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(column, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
    }

    public int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
