package app.glass;

/**
 * Work that ErrorLogger.invokeSafely runs, giving its result.
 */
public interface Task {
    Object execute();
}
