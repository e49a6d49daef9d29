/*
 * Runs the attach pass in a Robolectric host activity and checks the glass shells it places: each
 * test fills the content view with its own views and calls replay to run the hooked callbacks. The
 * first test follows shells through a second frame to the root's detachment; the second checks one
 * shell's sizes at a set density.
 */
package app.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.liquidglass.GlassView;

import host.ModuleStart;
import host.TargetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlassAttacherTest {
    /**
     * Depth-first over the view tree; a GlassView is added and its children are then searched too,
     * so a shell inside a shell would also be counted.
     */
    private static List<GlassView> shells(View view, List<GlassView> out) {
        if (view instanceof GlassView g) out.add(g);
        if (view instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) shells(g.getChildAt(i), out);
        return out;
    }

    @Test
    public void qualifyingViewsGetShellsWithinBudgetUntilTheRootDetaches() throws Throwable {
        ModuleStart.startTarget();
        TargetActivity activity = ModuleStart.startActivity();
        activity.content.removeAllViews();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        activity.content.addView(column);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < 20; i++) views.add(new Button(activity));
        views.add(new TextView(activity));
        views.add(new EditText(activity));
        Button small = new Button(activity);
        views.add(small);
        // Twenty buttons 30 px tall, then a text view, an edit text and one 20 px button; only the
        // first twenty may get shells, and only 14 of them do.
        for (View v : views) column.addView(v, new LinearLayout.LayoutParams(120, v == small ? 20 : 30));
        List<Object> state = new ArrayList<>();
        // Layout params and background text are saved per view, to prove after detachment that
        // each view is handed back as it was.
        for (View v : views) state.add(List.of(v.getLayoutParams(), String.valueOf(v.getBackground())));

        ModuleStart.replay(activity);
        View root = activity.getWindow().getDecorView();
        List<GlassView> shells = shells(root, new ArrayList<>());
        assertEquals(14, shells.size());
        for (GlassView shell : shells) assertTrue(views.indexOf(shell.getChildAt(0)) < 20);
        // The next walk keeps the same shells and wraps no more.
        ModuleStart.frame(activity, 800);
        assertEquals(shells, shells(root, new ArrayList<>()));

        // The observer is taken while the root is still attached, since a detached view hands out
        // another one; after its pre-draw dispatch the shells are gone and the registry entry is
        // dropped.
        ViewTreeObserver observer = root.getViewTreeObserver();
        activity.getWindowManager().removeViewImmediate(root);
        observer.dispatchOnPreDraw();
        assertTrue(shells(root, new ArrayList<>()).isEmpty());
        for (int i = 0; i < views.size(); i++) {
            assertSame(views.get(i), column.getChildAt(i));
            assertEquals(state.get(i), List.of(views.get(i).getLayoutParams(), String.valueOf(views.get(i).getBackground())));
        }
        assertFalse(GlassRegistry.registry.containsKey(root));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aShellsBorderRadiusBevelAndRefractionAreDpTimesDensity() throws Throwable {
        ModuleStart.startTarget();
        TargetActivity activity = ModuleStart.startActivity();
        activity.content.removeAllViews();
        Button button = new Button(activity);
        activity.content.addView(button, new ViewGroup.LayoutParams(360, 150));

        ModuleStart.replay(activity);
        GlassView shell = (GlassView) button.getParent();
        // At xxhdpi the density is 3: a 1 dp border is 3 px, and 24, 12 and 16 dp give 72, 36 and
        // 48 px.
        assertEquals(3, shell.edgeHighlightBorderWidth);
        assertEquals(72f, shell.cornerRadius, 0f);
        assertEquals(36f, shell.bevelWidth, 0f);
        assertEquals(48f, shell.refractionHeight, 0f);
    }
}
