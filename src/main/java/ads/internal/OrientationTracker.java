/*
 * Turns rotation-vector sensor events into a 3x3 orientation matrix adjusted for the display's
 * current rotation, and hands out copies through getOrientation. onSensorChanged builds the
 * rotation matrix, remaps its axes for the screen rotation and transposes it in place. It then
 * copies the result into orientationMatrix under lock and notifies the listener. orientationMatrix
 * stays null until the first nonzero event, so getOrientation returns false until then. stop does
 * nothing while handler is null.
 */
package ads.internal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import javax.annotation.concurrent.GuardedBy;

/**
 * An orientation tracker can be used to calculate rotation matrices to orient objects in the
 * physical world.
 */
public final class OrientationTracker implements SensorEventListener {
  public OrientationTracker(Context context) {
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    rotationMatrix = new float[9];
    remappedMatrix = new float[9];
    lock = new Object();
  }

  public final void stop() {
    if (handler == null) {
      // not registered
      return;
    }
    sensorManager.unregisterListener(this);
    handler.post(new ListenerCleanup());
    // Clearing handler makes a second stop return early instead of unregistering again.
    handler = null;
  }
  /**
   * Indices are row*3+col, so swap(1,3) exchanges row 0 column 1 with row 1 column 0.
   */
  public final void swap(int i, int j) {
    float[] matrix = remappedMatrix;
    float f = matrix[i];
    matrix[i] = matrix[j];
    matrix[j] = f;
  }

  @Override
  public final void onAccuracyChanged(Sensor sensor, int i) {}

  @Override
  public final void onSensorChanged(SensorEvent event) {
    float[] vector = event.values;
    // An all-zero vector is skipped, which leaves the last published matrix in place.
    if (vector[0] == 0 && vector[1] == 0 && vector[2] == 0) {
      return;
    }
    synchronized (lock) {
      if (orientationMatrix == null) {
        orientationMatrix = new float[9];
      }
    }
    SensorManager.getRotationMatrixFromVector(rotationMatrix, vector);
    switch (display.getRotation()) {
    // This branch covers ROTATION_0, where no axis remap is needed.
    default:
        System.arraycopy(rotationMatrix, 0, remappedMatrix, 0, 9);
      break;
    case Surface.ROTATION_90:
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remappedMatrix);
      break;
    case Surface.ROTATION_180:
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, remappedMatrix);
      break;
    case Surface.ROTATION_270:
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, remappedMatrix);
        break;
    }
    // Transpose the 3x3 matrix
    swap(1, 3);
    swap(2, 6);
    swap(5, 7);
    synchronized (lock) {
      System.arraycopy(remappedMatrix, 0, orientationMatrix, 0, 9);
    }
    // The field is read once into a local, so the null check and the call use the same reference.
    OrientationListener listener = this.listener;
    if (listener != null) {
      listener.onOrientationChanged();
    }
  }

  public final float[] rotationMatrix;
  public final float[] remappedMatrix;
  public final Display display;
  public final Object lock;

  @GuardedBy("lock")
  public float[] orientationMatrix;
  public OrientationListener listener;
  public Handler handler;
  public final SensorManager sensorManager;

  public final boolean getOrientation(float[] values) {
    synchronized (lock) {
      if (orientationMatrix == null) {
        return false;
      }
      // values must hold at least 9 floats, or arraycopy throws.
      System.arraycopy(orientationMatrix, 0, values, 0, orientationMatrix.length);
    }
    return true;
  }
}
