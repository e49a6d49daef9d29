package app.glass;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.liquidglass.GlassView;

import java.util.ArrayList;

/**
 * A glass card in a MorphLayout, holding one content view. During a morph MorphLayout scales the
 * card, counter-scales content and sets morphWidth, the width on screen.
 */
public final class GlassContainer extends GlassView {
    public final ArrayList<AnimatedTextView> textViews = new ArrayList<>();
    public final View content;
    public boolean expanded;
    public int morphWidth;
    public Runnable frameListener;

    public GlassContainer(Context context, View content) {
        super(context, null, 0);
        this.content = content;
        addView(content);
    }

    // Back to rest: no translation or scale on the card or its content.
    public void resetTransform() {
        setTranslationX(0.0f);
        setTranslationY(0.0f);
        setScaleX(1.0f);
        setScaleY(1.0f);
        content.setScaleX(1.0f);
        content.setScaleY(1.0f);
        morphWidth = 0;
        refresh();
    }

    // Every AnimatedTextView under view, in drawing order.
    public void collectTextViews(View view) {
        if (view instanceof AnimatedTextView) {
            textViews.add((AnimatedTextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTextViews(group.getChildAt(i));
            }
        }
    }

    // The glass is drawn from the card's current transform, so a moved card redraws.
    public void refresh() {
        invalidate();
    }
}
