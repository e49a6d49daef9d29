package app.glass;

/**
 * The waiters (head), the listener state and the result (item) that AtomicSyncHelper swaps
 * through updaters.
 */
public final class SyncQueue {
    public volatile SyncNode head;
    public volatile Sentinel state;
    public volatile Object item;
}
