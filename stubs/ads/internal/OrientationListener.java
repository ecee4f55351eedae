// Stand-in for the ads library's OrientationListener: told when OrientationTracker has a new orientation.
package ads.internal;

public interface OrientationListener {
  void onOrientationChanged();
}
