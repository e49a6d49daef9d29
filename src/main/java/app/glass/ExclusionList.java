package app.glass;

import java.util.Locale;

/**
 * Lower-case name patterns for GlassAttacher. Entries 0-15 are its qualifying rules (class-name
 * suffixes and id fragments, indexed there); the rest name views never to be wrapped: text input,
 * web, video and camera surfaces, system and action bars, and the module's own glass.
 */
public final class ExclusionList {
    public static final String[] PATTERNS = {
            // 0-2: wrapped only when clickable or focusable
            "imageview", "textview", "icon",
            // 3-5: never wrapped
            "recyclerview", "scrollview", "pager",
            // 6: class or id name match; 7-9: id name match
            "button", "btn", "fab", "chip",
            // 10-15: id match for views at least 56 dp tall
            "card", "toolbar", "header", "panel", "sheet", "banner",
            // 16 on: excluded by class or id name
            "edittext", "webview", "video", "player", "camera", "statusbar", "navigationbar", "actionbar", "keyboard", "glass"
    };

    public static boolean isExcluded(String name) {
        if (name == null) return false;
        String lower = name.toLowerCase(Locale.ROOT);
        for (int i = 16; i < PATTERNS.length; i++) {
            if (lower.contains(PATTERNS[i])) return true;
        }
        return false;
    }
}
