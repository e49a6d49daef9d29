package app.glass;

/**
 * Off unless set: then each cancel gets its own CancelSignal with a cause (see CancelSignal).
 */
public final class FutureFlags {
    public static boolean generateCancellationCauses;
}
