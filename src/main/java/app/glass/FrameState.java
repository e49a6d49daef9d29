package app.glass;

/**
 * Plain holder of a ready flag and a capture generation, with no logic of its own.
 */
public final class FrameState {
    public boolean ready;
    public long generation;
}
