/*
 * Holds the views of one tab item: container, icon, title, optional badge text and background
 * drawable, all fixed in the constructor. The static block decodes four strings at class load and
 * keeps none of the results.
 */
package app.glass;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TabItemViews {
    public final LinearLayout container;
    public final ImageView icon;
    public final TextView titleView;
    public final TextView badgeView;
    /**
     * Declared as Drawable although the constructor accepts only a GradientDrawable. Callers that
     * need GradientDrawable methods must cast.
     */
    public final Drawable background;

    static {
        // The return values of these four calls are discarded, so nothing in this class can read
        // the decoded strings.
        Checks.decodeString(new String[]{"672bd051ab67cf38c64d7b0ef9755a2f14bd58fea871a9bb1804b8dbe568241dd652f562"}, "d542da9353d9b98a0a401a42a95ae61d201765f8f334abe4e3af232121c6e4bc");
        Checks.decodeString(new String[]{"830808db2d179ca01f3a652ae77eb9e8d25d943d29462465a6d4be670ae47cca38520cffde29"}, "d542da9353d9b98a0a401a42a95ae61d201765f8f334abe4e3af232121c6e4bc");
        Checks.decodeString(new String[]{"7719e11014f62924dff1bde1b80bb8fb4cf77841405bcfdde2a87175232871dd376af476ee34"}, "d542da9353d9b98a0a401a42a95ae61d201765f8f334abe4e3af232121c6e4bc");
        Checks.decodeString(new String[]{"2f211e7c031ed89292c2ec4c9677cfc4fa83347e42aef3a5f8b0ab3249d95f411e51111eb9fe3577465d39d5639deaa192594de99f101b96dad5"}, "d542da9353d9b98a0a401a42a95ae61d201765f8f334abe4e3af232121c6e4bc");
    }

    public TabItemViews(LinearLayout container, ImageView icon, TextView titleView, TextView badgeView, GradientDrawable background) {
        this.container = container;
        this.icon = icon;
        this.titleView = titleView;
        this.badgeView = badgeView;
        this.background = background;
    }
}
