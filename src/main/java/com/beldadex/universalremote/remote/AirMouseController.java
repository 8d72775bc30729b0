package com.beldadex.universalremote.remote;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.utils.PreferenceManager;

/**
 * Converts device rotation into pointer movement (Air Mouse mode).
 *
 * Gyroscope angular velocity (rad/s) is integrated over the time since the
 * previous sample and scaled by a gain derived from the touchpad sensitivity
 * preference. A small dead zone suppresses hand-tremor drift.
 */
public class AirMouseController implements SensorEventListener {

    /**
     * Pixels per radian of rotation at the reference sensitivity of 50. For example, turning at
     * 0.5 rad/s for 0.02 s is 0.01 rad, which moves the pointer 15 px.
     */
    private static final float PIXELS_PER_RADIAN = 1500f;
    /**
     * Threshold in rad/s, applied to each axis separately. A reading below it counts as zero.
     */
    private static final float DEAD_ZONE = 0.025f;

    private final SensorManager sensorManager;
    private final Sensor gyroscope;
    private final ConnectionManager connectionManager;
    private final PreferenceManager preferenceManager;

    private boolean running;
    private long lastTimestamp;

    public AirMouseController(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.gyroscope = sensorManager != null
                ? sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
                : null;
        this.connectionManager = ConnectionManager.getInstance(context);
        this.preferenceManager = new PreferenceManager(context);
    }

    public boolean isAvailable() {
        return gyroscope != null;
    }

    public void start() {
        if (gyroscope == null || running) {
            return;
        }
        // A zero timestamp makes the first event after each start only record a baseline. The
        // sample before a stop is never integrated against the sample after a restart.
        lastTimestamp = 0L;
        // running follows the registration result. If registration fails, stop() does nothing and
        // start() can be called again.
        running = sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (!running) {
            return;
        }
        sensorManager.unregisterListener(this);
        running = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long previous = lastTimestamp;
        // The timestamp is updated before any early return, so a rejected sample still becomes the
        // baseline for the next one.
        lastTimestamp = event.timestamp;
        if (previous == 0L) {
            return;
        }
        // Sensor timestamps are in nanoseconds. For example, a 20,000,000 ns gap gives dt = 0.02
        // s.
        float dt = (event.timestamp - previous) / 1_000_000_000f;
        // Rejects non-increasing timestamps and gaps longer than 250 ms, so a delivery stall does
        // not become one large jump.
        if (dt <= 0f || dt > 0.25f) {
            return;
        }

        // Rotation around the device's Z axis pans the pointer on X; rotation
        // around the device's X axis moves it on Y.
        float pitch = event.values[0];
        float yaw = event.values[2];

        if (Math.abs(pitch) < DEAD_ZONE) {
            pitch = 0f;
        }
        if (Math.abs(yaw) < DEAD_ZONE) {
            yaw = 0f;
        }
        if (pitch == 0f && yaw == 0f) {
            return;
        }

        // Sensitivity is floored at 10. The factor is then at least 300 px/rad, reaches 1500 at
        // 50, and 3000 at 100.
        float sensitivity = Math.max(10, preferenceManager.getTouchpadSensitivity());
        float factor = PIXELS_PER_RADIAN * sensitivity / 50f;

        // Negate so the pointer follows the direction the device is turned.
        connectionManager.sendPointerMove(-yaw * dt * factor, -pitch * dt * factor);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
