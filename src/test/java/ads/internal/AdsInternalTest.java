/*
 * Robolectric tests for package-internal helpers: a log wrapper that drops debug output and
 * appends the caller's line to warnings, an unsigned byte-string comparator, a whole-stream
 * decoder, a per-thread config holder, and an orientation tracker that turns rotation-vector
 * sensor events into a 3x3 matrix. Each test builds its subject directly and checks it against
 * platform shadows (log, display, sensor manager, main looper), so no device is needed.
 */
package ads.internal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsInternalTest
{
    @Test
    public void logsByLevelAndPrefixesTheCallersLine()
    {
        // ShadowLog keeps its entries across calls in the process, so clearing first makes the
        // size check below count only this test's output.
        ShadowLog.clear();
        // Debug output is expected to leave no entry under the "Ads" tag; only the warning on the
        // next line should be counted.
        AdsLog.debug("hidden");
        AdsLog.warnWithCaller("seen");
        int line = new Throwable().getStackTrace()[0].getLineNumber() - 1;
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Ads").get(0);
        assertEquals(Log.WARN, item.type);
        assertEquals("seen @" + line, item.msg);
    }

    @Test
    public void byteStringsSortByUnsignedBytesThenByLength()
    {
        ByteStringComparator comparator = new ByteStringComparator();
        ByteString low = ByteString.copyFrom(new byte[]{1});
        // As a signed byte 0xff is -1, so this only holds when bytes compare unsigned: 1 against
        // 255.
        assertTrue(comparator.compare(low, ByteString.copyFrom(new byte[]{(byte) 0xff})) < 0);
        // Equal leading bytes, so the shorter string sorts first.
        assertTrue(comparator.compare(low, ByteString.copyFrom(new byte[]{1, 0})) < 0);
        assertEquals(0, comparator.compare(low, ByteString.copyFrom(new byte[]{1})));
    }

    @Test
    public void theDecoderReadsAWholeStreamAndEachThreadHasItsOwnConfig() throws Exception
    {
        // A non-zero final byte at index 19999 makes the array comparison fail if the decoder
        // stops short of the stream's end.
        byte[] data = new byte[20000];
        data[19999] = 7;
        assertArrayEquals(data, new InputStreamDecoder(new Options()).decode(new ByteArrayInputStream(data)).bytes());

        ConfigThreadLocal local = new ConfigThreadLocal();
        AtomicReference<Object> other = new AtomicReference<>();
        // The other thread's get() receives that thread's own value; join() below guarantees it
        // has been stored before the comparison.
        Thread thread = new Thread(() -> other.set(local.get()));
        thread.start();
        thread.join();
        // Repeated get() calls on one thread return the same instance, while a different thread
        // gets a different one.
        assertSame(local.get(), local.get());
        assertNotSame(local.get(), other.get());
    }

    @Test
    public void theTrackerGivesTheTransposedRemappedMatrixAndStops()
    {
        Context context = RuntimeEnvironment.getApplication();
        // A display rotated by 90 degrees determines the axes of the expected remap on the line
        // with AXIS_Y and AXIS_MINUS_X.
        shadowOf(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        OrientationTracker tracker = new OrientationTracker(context);
        AtomicInteger told = new AtomicInteger();
        tracker.listener = told::incrementAndGet;
        float[] matrix = new float[9];
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);

        tracker.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{0, 0, 0}).build());
        // A zero rotation vector gives no usable orientation, so getOrientation reports false.
        assertFalse(tracker.getOrientation(matrix));

        float[] vector = {0.1f, 0.2f, 0.3f};
        tracker.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(vector).build());
        assertTrue(tracker.getOrientation(matrix));
        // Together, the two events notified the listener exactly once.
        assertEquals(1, told.get());
        float[] rotation = new float[9], remapped = new float[9];
        SensorManager.getRotationMatrixFromVector(rotation, vector);
        SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remapped);
        // The tracker's matrix is the transpose of the remapped one: entry (r, c) equals remapped
        // entry (c, r), within 1e-6.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++)
                assertEquals(remapped[c * 3 + r], matrix[r * 3 + c], 1e-6f);

        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensors.registerListener(tracker, sensor, SensorManager.SENSOR_DELAY_UI);
        tracker.handler = new Handler(Looper.getMainLooper());
        // stop() must unregister the sensor listener and post work to the handler, which leaves
        // the main looper with a pending task.
        tracker.stop();
        assertFalse(shadowOf(sensors).hasListener(tracker));
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        // A second stop() is only required not to throw.
        tracker.stop();
    }
}
