package app.glass;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

/**
 * One target app on the settings screen: its key (ModuleSettings.prefKeys[1..6]) and label, the
 * saved state it shows, and its card's views (null while no card is built).
 */
public final class AppEntry {
    public final String packageName;
    public final int labelRes;
    public int blurPercent;
    public boolean enabled;
    // A save is being applied (ApplyCheckRunnable to EffectApplyTask); the card ignores changes.
    public boolean pending;
    public boolean animating;
    public boolean expanded;
    public boolean touchEnabled = true;
    // Every target key has a scale of its own (ModuleSettings.getAlternateKey).
    public boolean supportsDockBlur;
    // AppEntryClickListener saves a scale only for a card shown and available; every card of this
    // screen is both.
    public boolean hidden;
    public boolean available = true;
    public String status;

    public GlassContainer card;
    public Switch toggle;
    public AnimatedTextView statusView;
    public View details;
    public TextView percentView;
    public SeekBar percentBar;
    public Button saveButton;

    public AppEntry(String packageName, int labelRes) {
        this.packageName = packageName;
        this.labelRes = labelRes;
        this.supportsDockBlur = ModuleSettings.getAlternateKey(packageName) != null;
    }
}
