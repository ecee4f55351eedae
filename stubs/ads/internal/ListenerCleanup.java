// Stand-in for the ads library's ListenerCleanup: the task OrientationTracker.stop() posts after unregistering.
package ads.internal;

public final class ListenerCleanup implements Runnable {
  public ListenerCleanup() {}

  /**
   * Nothing is left to release: stop() has already unregistered the sensor listener and this
   * task is given no state.
   */
  @Override
  public void run() {}
}
