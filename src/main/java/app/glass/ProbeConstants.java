package app.glass;

/**
 * The probe GlassStateHandler sends: [0] the action and [2] the deadline extra, which must be the
 * ones ExpiryReceiver answers, so they are read from its fields. Nothing reads [1].
 */
public abstract class ProbeConstants {
    public static final String[] VALUES = {ExpiryReceiver.strings[0], null, ExpiryReceiver.strings[1]};
}
