package app.glass;

/**
 * Reaches the hidden-string, null-check and coerce helpers of Checks under this name. It also
 * declares the node and queue primitives that AtomicSyncHelper implements.
 */
public abstract class StringDecoder extends Checks {
    public abstract void putThread(SyncNode node, Thread thread);

    public abstract void putNext(SyncNode node, SyncNode next);

    public abstract boolean casHead(SyncQueue queue, SyncNode expected, SyncNode update);

    public abstract boolean casItem(SyncQueue queue, Object expected, Object update);

    public abstract boolean casState(SyncQueue queue, Sentinel expected);
}
