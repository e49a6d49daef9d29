/*
 * Holds an optional cancellation cause; the shared NOT_CANCELLED and CANCELLED instances exist
 * only when FutureFlags.generateCancellationCauses is false, and are otherwise null.
 */
package app.glass;

import java.util.concurrent.CancellationException;

public final class CancelSignal {
    public static CancelSignal NOT_CANCELLED;
    public static CancelSignal CANCELLED;
    public final Throwable cancellation;

    static {
        if (FutureFlags.generateCancellationCauses) {
            NOT_CANCELLED = null;
            CANCELLED = null;
        } else {
            NOT_CANCELLED = new CancelSignal(false, null);
            CANCELLED = new CancelSignal(true, null);
        }
    }

    /**
     * Only the cause is stored, so the two shared instances differ by identity rather than by any
     * field.
     */
    public CancelSignal(boolean exceptionOnCancellation, CancellationException cancellation) {
        this.cancellation = cancellation;
    }
}
