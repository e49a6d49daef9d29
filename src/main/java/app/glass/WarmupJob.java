package app.glass;

/**
 * The job that WarmupTask hands to Checks.runWarmup.
 */
public final class WarmupJob {
}
