/*
 * Turns accelerometer readings into portrait or landscape callbacks and lets the user force the
 * opposite orientation. The raw listener converts each reading into an angle from 0 to 359, or -1
 * when the device lies near flat. It posts that angle to a handler, which fires onPortrait or
 * onLandscape only when the recognised state changes. toggleOrientation locks the activity to the
 * other orientation and swaps in a second listener. That listener hands control back to the raw
 * listener once the device reaches a matching angle. bindActivity must be called before
 * toggleOrientation, which uses the bound activity.
 */
package com.braderio.m9ikandian.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

public class OrientationSwitcher {

    public static final String TAG = "ScreenSwitch";

    public static final int MSG_SENSOR_ORIENTATION = 888;

    /**
     * volatile lets getInstance's unlocked first check see a fully built switcher.
     */
    private static volatile OrientationSwitcher instance;

    private Activity activity;
    private SensorManager sensorManager;
    private Sensor sensor;
    private RawSensorListener orientationListener;

    private SensorManager rotateSensorManager;
    private Sensor rotateSensor;
    private RotateSensorListener rotateListener;

    private boolean portrait = true;

    /**
     * -1 matches neither Surface value, so the first recognised reading fires a callback when one
     * is set.
     */
    private int currentOrientation = -1;

    /**
     * 单例
     * @param context
     * @return
     */
    public static OrientationSwitcher getInstance(Context context) {
        // Double-checked creation: only the first context passed is used, and later contexts are
        // ignored.
        if(instance == null) {
            synchronized (OrientationSwitcher.class) {
                if(instance == null) {
                    instance = new OrientationSwitcher(context);
                }
            }
        }

        return instance;
    }

    private OrientationSwitcher(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // mHandler is already set here, because field initialisers run before the constructor
        // body.
        orientationListener = new RawSensorListener(mHandler);

        // A second lookup of the same accelerometer serves the toggle listener, so the two
        // listeners can be registered and unregistered apart.
        rotateSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        rotateSensor = rotateSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        rotateListener = new RotateSensorListener();
    }

    /**
     * 强制设置当前屏幕方向
     * @param currentOrientation
     */
    public void setCurrentOrientation(int currentOrientation) {
        // Values other than Surface.ROTATION_0 or ROTATION_90 make the next recognised reading
        // fire a callback.
        this.currentOrientation = currentOrientation;
    }

    /**
     * Activity绑定
     * @param activity
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
        // Starts the raw listener at once; start() does the same registration without changing the
        // activity.
        sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * 开启监听屏幕旋转
     */
    public void start() {
        sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * 停止监听屏幕旋转
     */
    public void stop() {
        // Removes both listeners, so stop also ends a toggle that is waiting for the device to
        // turn.
        sensorManager.unregisterListener(orientationListener);
        rotateSensorManager.unregisterListener(rotateListener);
    }

    /**
     * Runs on the looper of the thread that created the switcher. 315–360 or 0–45 and 135–225
     * report portrait; 45–135 and 225–315 report landscape. The exact values 0, 45, 135, 225 and
     * 315, and -1, match nothing and change no state. A callback fires only when the state
     * changes.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SENSOR_ORIENTATION:
                    int orientation = msg.arg1;
                    if ((orientation > 315 && orientation < 360)
                            || (orientation > 0 && orientation < 45)) {
                        if(callback != null && currentOrientation != Surface.ROTATION_0) {
                             callback.onPortrait();
                        }
                        currentOrientation = Surface.ROTATION_0;
                    } else if (orientation > 45 && orientation < 135) {
                        if(callback != null && currentOrientation != Surface.ROTATION_90) {
                            callback.onLandscape();
                        }
                        currentOrientation = Surface.ROTATION_90;
                    } else if (orientation > 135 && orientation < 225) {
                        if(callback != null && currentOrientation != Surface.ROTATION_0) {
                            callback.onPortrait();
                        }
                        currentOrientation = Surface.ROTATION_0;
                    } else if (orientation > 225 && orientation < 315) {
                        if(callback != null && currentOrientation != Surface.ROTATION_90) {
                            callback.onLandscape();
                        }
                        currentOrientation = Surface.ROTATION_90;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 屏幕许可方向监听
     */
    public class RawSensorListener implements SensorEventListener {

        public static final int ORIENTATION_UNKNOWN = -1;

        private static final int ORIENTATION_PORTRAIT = 0;
        private static final int ORIENTATION_LANDSCAPE = 1;
        private static final int ORIENTATION_REVERSE = 2;

        private Handler handler;

        public RawSensorListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The axes are negated before atan2(-y, x) is taken. Held upright, the sensor gives
            // about (0, 9.8, 0), so x=0, y=-9.8, the angle is 90 and the orientation is 0. Turned
            // onto its side with (9.8, 0, 0), the angle is 180, giving -90, which wraps to 270,
            // landscape.
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];
            float magnitude = x * x + y * y;

            int orientation = ORIENTATION_UNKNOWN;

            // The angle is taken only when the combined pull along the screen is at least half the
            // pull through the screen; flatter readings send -1.
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;

                float angle = (float)Math.atan2(-y, x) * oneEightyOverPi;
                orientation = 90 - (int)Math.round(angle);

                while(orientation >= 360) {
                    orientation -= 360;
                }

                // 90 minus an angle in -180 to 180 lies in -90 to 270, so adding 360 once brings
                // any negative result into range.
                while(orientation < 0) {
                    orientation += 360;
                }

            }

            if(handler != null) {
                // The angle travels in arg1, so state changes and callbacks happen in mHandler's
                // handleMessage.
                handler.obtainMessage(MSG_SENSOR_ORIENTATION, orientation, 0).sendToTarget();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    }

    /**
     * 翻转开关
     */
    public void toggleOrientation() {
        // Stops orientation callbacks while the forced orientation holds; the rotate listener
        // restores them later.
        sensorManager.unregisterListener(orientationListener);
        rotateSensorManager.registerListener(rotateListener, rotateSensor, SensorManager.SENSOR_DELAY_UI);

        // portrait tracks the requested orientation, not the sensor state: it starts true and
        // flips on each call.
        if(portrait) {
            portrait = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            portrait = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public boolean isPortrait() {
        return portrait;
    }

    /**
     * 设置切换监听的回调
     * @param callback
     */
    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    /**
     * May stay null; the handler checks it before every call and still tracks the state.
     */
    public OrientationCallback callback;

    /**
     * 切换屏幕监听
     */
    public class RotateSensorListener implements SensorEventListener {

        public static final int ORIENTATION_UNKNOWN = -1;

        private static final int ORIENTATION_PORTRAIT = 0;
        private static final int ORIENTATION_LANDSCAPE = 1;
        private static final int ORIENTATION_REVERSE = 2;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];
            float magnitude = x * x + y * y;

            int orientation = ORIENTATION_UNKNOWN;

            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;

                float angle = (float)Math.atan2(-y, x) * oneEightyOverPi;
                orientation = 90 - (int)Math.round(angle);

                while(orientation >= 360) {
                    orientation -= 360;
                }

                while(orientation < 0) {
                    orientation += 360;
                }

            }

            // Only angles 226 to 314 end a landscape toggle; 46 to 134 keeps the toggle listener
            // registered.
            if (orientation > 225 && orientation < 315) {//横屏
                if(!portrait) {
                    //不再监听屏幕切换，恢复屏幕感应监听
                    sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
                    rotateSensorManager.unregisterListener(rotateListener);
                }
            } else if ((orientation > 315 && orientation < 360)
                    || (orientation > 0 && orientation < 45)) {//竖屏
                // A portrait toggle ends at 316 to 359 or 1 to 44; 136 to 224 does not end it.
                if(portrait) {
                    //不再监听屏幕切换，恢复屏幕感应监听
                    sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
                    rotateSensorManager.unregisterListener(rotateListener);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * 竖屏横屏切换监听
     */
    public interface OrientationCallback {
        void onPortrait();
        void onLandscape();
    }
}
