/*
 * Detects a shake from accelerometer readings truncated to whole numbers. One shared instance
 * registers on start and unregisters on stop; stop also drops the listener, so setListener must be
 * called again after each stop. Each reading is compared with the one before it. A jump larger
 * than 1.4 marks movement, the first calm reading after that records the time, and onShake fires
 * once the readings have stayed calm for more than 500 ms after it.
 */
package app.sensor.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Calendar;

/**
 * 摇动检测
 */
public class ShakeDetector implements SensorEventListener {
    private static ShakeDetector instance;
    private OnShakeListener listener;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private int lastX, lastY, lastZ;
    private long lastShakeTime = 0;
    boolean paused = false;
    boolean shakeDetected = false;
    private int shakeState = 0;

    Calendar calendar;

    private ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * Only the first context is used, to get the sensor manager; contexts passed later are
     * ignored.
     */
    public static ShakeDetector getInstance(Context context) {
        if (null == instance) {
            instance = new ShakeDetector(context);
        }
        return instance;
    }

    /**
     * Zeroing shakeState makes the next reading a baseline only, so no delta is computed against
     * the zeroed coordinates.
     */
    private void reset() {
        shakeState = 0;
        shakeDetected = false;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    public void start() {
        reset();
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        listener = null;
        sensorManager.unregisterListener(this, accelerometer);
    }

    public void setListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (null == event.sensor) {
            return;
        }

        // While paused, every reading resets the state, so movement seen before a pause never
        // fires after it.
        if (paused) {
            reset();
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            int x = (int) (event.values[0]);
            int y = (int) (event.values[1]);
            int z = (int) (event.values[2]);

            calendar = Calendar.getInstance();
            long lastUpdateTime = calendar.getTimeInMillis();
            calendar.get(Calendar.SECOND);

            if (0 == shakeState) {
                lastShakeTime = lastUpdateTime;
                shakeState = 1;
            } else {
                int deltaX = Math.abs(lastX - x);
                int deltaY = Math.abs(lastY - y);
                int deltaZ = Math.abs(lastZ - z);

                // The deltas are whole numbers, so a change of 1 on one axis gives 1.0 and counts
                // as calm, while a change of 1 on two axes gives about 1.41 and counts as
                // movement.
                double f = Math.sqrt(((deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)));

                if (f > 1.4) {
                    shakeState = 2;
                } else {
                    if (shakeState == 2) {
                        // Each calm reading that follows movement moves the timestamp forward, so
                        // continued shaking keeps delaying the callback until the shaking stops.
                        lastShakeTime = lastUpdateTime;
                        shakeDetected = true;
                    }

                    if (shakeDetected && lastUpdateTime - lastShakeTime > 500 && !paused) {
                        // Clearing the flag before calling out makes each detected shake fire at
                        // most once.
                        shakeDetected = false;
                        if (listener != null) {
                            listener.onShake();
                        }
                    }
                    shakeState = 1;
                }
            }

            lastX = x;
            lastY = y;
            lastZ = z;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public interface OnShakeListener {
        void onShake();
    }

}
