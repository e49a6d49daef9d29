package app.glass;

/**
 * The probe GlassStateHandler sends: [0] the action and [2] the deadline extra, which must be the
 * ones ExpiryReceiver answers, so they are its fields. Nothing reads [1].
 */
public abstract class ProbeConstants {
    public static final String[] VALUES = new String[3];

    static {
        VALUES[0] = ExpiryReceiver.strings[0];
        VALUES[2] = ExpiryReceiver.strings[1];
    }
}
