package app.glass;

/**
 * A waiting thread in a SyncQueue's list; AtomicSyncHelper writes both fields through updaters.
 */
public final class SyncNode {
    public volatile Thread thread;
    public volatile SyncNode next;
}
