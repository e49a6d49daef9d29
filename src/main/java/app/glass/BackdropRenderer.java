package app.glass;

/**
 * The backdrop renderer's string table as ViewFunction kind 0, its test of whether a view lies
 * inside another, reads it: entry 37 names the checked parameter.
 */
public final class BackdropRenderer {
    public static final String[] strings = new String[38];

    static {
        strings[37] = "view";
    }
}
