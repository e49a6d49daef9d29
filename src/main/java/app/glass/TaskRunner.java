/*
 * Runnable whose mode picks a deferred job on a GlassBlurDrawable: mode 0 posts the owner's
 * timeoutRunnable to its handler, mode 1 detaches nextDrawable and releases it, and any other mode
 * calls capture and then releaseState.
 */
package app.glass;

/** General Runnable for GlassBlurDrawable's deferred tasks. */
public final class TaskRunner implements Runnable {

  public final int mode;
  public final GlassBlurDrawable owner;

  public TaskRunner(GlassBlurDrawable owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0:
        GlassBlurDrawable owner = this.owner;
        owner.handler.post(owner.timeoutRunnable);
        break;
      case 1:
        GlassBlurDrawable cleanupDrawable = this.owner;
        GlassBlurDrawable replaced = cleanupDrawable.nextDrawable;
        // The field is cleared before release, so the owner no longer points at a released
        // drawable.
        cleanupDrawable.nextDrawable = null;
        if (replaced != null) {
          replaced.releaseState();
        }
        break;
      default:
        GlassBlurDrawable captureDrawable = this.owner;
        captureDrawable.capture();
        captureDrawable.releaseState();
        break;
    }
  }
}
