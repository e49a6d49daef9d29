package app.glass;

/**
 * The probe GlassStateHandler sends: [0] the action and [2] the deadline extra, which must be the
 * ones ExpiryReceiver answers, so they are read from its fields. Nothing reads [1].
 */
public abstract class ProbeConstants {
    public static final String[] VALUES = new String[3];

    static {
        // Read by name until ExpiryReceiver is in the build (it pulls in GlassBlurDrawable).
        try {
            String[] answered = (String[]) Class.forName("app.glass.ExpiryReceiver").getField("strings").get(null);
            VALUES[0] = answered[0];
            VALUES[2] = answered[1];
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
