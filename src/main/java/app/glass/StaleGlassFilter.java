package app.glass;

import android.view.View;

import com.example.liquidglass.GlassView;

import java.util.Set;
import java.util.function.Predicate;

/**
 * Picks the shells whose wrapped view the last walk did not keep, and unwraps them on the way,
 * so GlassAttacher's removeIf leaves no shell in the tree that it no longer tracks.
 */
public final class StaleGlassFilter implements Predicate<GlassView> {
    public final GlassAttacher attacher;
    public final Set<View> kept;

    public StaleGlassFilter(GlassAttacher attacher, Set<View> kept) {
        this.attacher = attacher;
        this.kept = kept;
    }

    @Override
    public boolean test(GlassView shell) {
        Object target = shell.getTag(com.r643fef0606.g26cee64682.R.id.host_glass_target);
        if (target instanceof View && kept.contains(target)) return false;
        GlassAttacher.unwrapGlass(shell);
        return true;
    }
}
