/*
 * A default insets wrapper around a WindowInsetsHolder. Most getters return PaddingInsets.EMPTY,
 * null or false, and the setters ignore their arguments. getImpl, getInsets() and
 * getSystemInsetsImpl return the holder passed to the constructor. Several getters delegate to
 * getInsetsIgnoringVisibilityImpl, so a subclass that overrides it changes them all.
 */
package app.glass;

import android.os.Build;
import android.view.View;

import java.util.Objects;

public class InsetsCompat {
    public final WindowInsetsHolder host;
    public static final int FLAG_NONE = 0;
    static {
        // On class load, the SDK level picks the start of a call chain: InsetsBuilderCompat on Q
        // and later, a new WindowInsetsHolder otherwise. The chain's result is discarded.
        int sdk = Build.VERSION.SDK_INT;
        (sdk >= Build.VERSION_CODES.Q ? new InsetsBuilderCompat().build() : new WindowInsetsHolder())
                .impl.getInsets().impl.getImpl().impl.getSystemInsetsImpl();
    }

    public void attachView(View v) {}

    public WindowInsetsHolder getInsets() {
        return host;
    }
    public PaddingInsets getSystemGesturesImpl() {
        return getInsetsIgnoringVisibilityImpl();
    }
    public DisplayCutoutCompat getDisplayCutout() {
        return null;
    }

    public InsetsCompat(WindowInsetsHolder host) {
        this.host = host;
    }

    public boolean isRound() {
        return false;
    }

    public boolean isConsumed() {
        return false;
    }

    public WindowInsetsHolder getImpl() {
        return host;
    }

    public void setInsetsArray(PaddingInsets[] typeInsetsMap) { }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InsetsCompat)) return false;
        InsetsCompat that = (InsetsCompat) o;
        // Compares through the getters, so subclass overrides take part. The host holder is not
        // compared. hashCode uses the same five values, so equal objects hash alike.
        return isRound() == that.isRound()
                && isConsumed() == that.isConsumed()
                && Objects.equals(getInsetsIgnoringVisibilityImpl(), that.getInsetsIgnoringVisibilityImpl())
                && Objects.equals(getTappableElementImpl(), that.getTappableElementImpl())
                && Objects.equals(getDisplayCutout(), that.getDisplayCutout());
    }

    public PaddingInsets getInsetsIgnoringVisibilityImpl() {
        return PaddingInsets.EMPTY;
    }
    public WindowInsetsHolder getSystemInsetsImpl() {
        return host;
    }
    public PaddingInsets getTappableElementImpl() {
        return PaddingInsets.EMPTY;
    }
    public PaddingInsets getWaterfallInsetsImpl() {
        return getInsetsIgnoringVisibilityImpl();
    }
    public PaddingInsets getInsets(int typeMask) {return PaddingInsets.EMPTY;}
    public void setImpl(WindowInsetsHolder insets) {}

    @Override
    public int hashCode() {
        return Objects.hash(isRound(), isConsumed(), getInsetsIgnoringVisibilityImpl(), getTappableElementImpl(), getDisplayCutout());
    }

    public void setSystemInsets(PaddingInsets systemInsets) { }

    public PaddingInsets getMandatorySystemGesturesImpl() {
        return getInsetsIgnoringVisibilityImpl();
    }

}
