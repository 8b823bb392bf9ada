/*
 * Turns accelerometer readings into portrait or landscape callbacks through a lazily created
 * singleton. SensorMessageListener converts each reading into a 0–359 degree angle, or -1 when the
 * device lies nearly flat, and posts it to mHandler. mHandler maps angle bands to landscape or
 * portrait and calls the registered OrientationCallback only when the band changes, also updating
 * the portrait flag. AccelerometerListener runs the same angle math and, once the pose agrees with
 * the current flag, registers the message listener and unregisters itself. start registers only
 * the message listener, while stop unregisters both.
 */
package fm.jiecao.jcvideoplayer_lib.component.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

public class ScreenOrientationManager {

	/**
	 * Message code that mHandler switches on to recognise angle messages.
	 */
	public static final int ORIENTATION_MESSAGE = 888;
	private SensorManager sensorManager;
	private Sensor sensor;
	private OrientationCallback listener;
	// 屏幕方向，默认竖屏
	private boolean portrait = true;

	public static final String TAG = "ScreenSwitch";

	/**
	 * volatile is needed for the double-checked locking in getInstance, so other threads never see
	 * a partly constructed instance.
	 */
	private static volatile ScreenOrientationManager instance;
	
	private SensorMessageListener handlerListener;
	
	private SensorManager accelerometerManager;
	private Sensor accelerometer;
	private AccelerometerListener accelerometerListener;
	/**
	 * Holds 0 for landscape and 1 for portrait. It stays -1 until a reading first lands in a band,
	 * so that first reading always fires a callback.
	 */
	private int lastOrientation = -1;

	private ScreenOrientationManager(Context ctx) {
		sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(
				Sensor.TYPE_ACCELEROMETER);
		// mHandler is a field initializer, so it has already run and is non-null when the
		// constructor body passes it here.
		handlerListener = new SensorMessageListener(mHandler);
		accelerometerManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = accelerometerManager.getDefaultSensor(
				Sensor.TYPE_ACCELEROMETER);
		accelerometerListener = new AccelerometerListener();
	}

	/**
	 * Only the first caller's Context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static ScreenOrientationManager getInstance(Context ctx) {
		if (instance == null) {
			synchronized (ScreenOrientationManager.class) {
				if (instance == null) {
					instance = new ScreenOrientationManager(ctx);
				}
			}
		}
		return instance;
	}

	public void start() {
		sensorManager.registerListener(handlerListener,
				sensor, SensorManager.SENSOR_DELAY_UI);
	}

	public void stop() {
		sensorManager.unregisterListener(handlerListener);
		accelerometerManager.unregisterListener(accelerometerListener);
	}

	public void setOrientationListener(OrientationCallback listener) {
		this.listener = listener;
	}

	/**
	 * Called on mHandler's thread, and only when the band switches between landscape and portrait.
	 */
	public interface OrientationCallback {
		/**
		 *  横屏
		 */
		void onOrientationZero();

		/**
		 *  竖屏
		 */
		void onOrientationOne();
	}

	/**
	 * A Handler created with no Looper argument binds to the Looper of the thread that first calls
	 * getInstance, so that thread must have one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ORIENTATION_MESSAGE:
					int orientation = msg.arg1;

					// Bounds are strict, so angles of exactly 0, 45, 135, 225 or 315, and -1,
					// match no branch and leave lastOrientation and portrait unchanged. For
					// example, 270 falls in the third band and fires onOrientationZero unless
					// lastOrientation is already 0.
					if (orientation > 45 && orientation < 135) {// 手机顶边在右，屏幕在左，横屏
						if (null != listener && lastOrientation != 0) {
							listener.onOrientationZero();
						}
						lastOrientation = 0;
					} else if (orientation > 135 && orientation < 225) {// 手机顶边在下，屏幕在上，竖屏
						if (null != listener && lastOrientation != 1) {
							listener.onOrientationOne();
						}
						lastOrientation = 1;
					} else if (orientation > 225 && orientation < 315) {// 手机顶边在左，屏幕在右，横屏
						if (null != listener && lastOrientation != 0) {
							listener.onOrientationZero();
						}
						lastOrientation = 0;
					} else if ((orientation > 315 && orientation < 360)
							|| (orientation > 0 && orientation < 45)) {// 手机顶边在上，屏幕在下，竖屏
						if (null != listener && lastOrientation != 1) {
							listener.onOrientationOne();
						}
						lastOrientation = 1;
					}
					// Stays true while lastOrientation is 1 or still -1.
					portrait = lastOrientation != 0;
					break;
			}
		}
	};

	// 传感器监听事件
	public class SensorMessageListener implements SensorEventListener {

		public static final int ORIENTATION_UNKNOWN = -1;
		private static final int SIDE_PORTRAIT = 0;
		private static final int SIDE_LANDSCAPE = 1;
		private static final int SIDE_REVERSE = 2;
		private Handler handler;

		public SensorMessageListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

		@Override
		public void onSensorChanged(SensorEvent se) {
			float x = -se.values[0];
			float y = -se.values[1];
			float z = -se.values[2];

			// 获取方向角信息
			int orientation = ORIENTATION_UNKNOWN;
			float magnitude = x * x + y * y;
			// Skips readings where the horizontal gravity component is under half the vertical
			// one, meaning the device is tilted less than about 26.6 degrees from flat.
			if (magnitude * 4 >= z * z) {
				float oneEightyOverPi = 57.29577957855f;
				float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
				// Worked example: values[0]=9.8 and values[1]=0 give x=-9.8 and y=0. atan2(0,
				// -9.8) is 180 degrees, so the orientation is 90-180=-90, which the loop below
				// raises to 270.
				orientation = 90 - (int) Math.round(angle);
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}
			if (handler != null) {
				// arg1 carries the angle; a flat-device -1 also reaches the handler and matches no
				// band.
				handler.obtainMessage(ORIENTATION_MESSAGE, orientation, 0)
						.sendToTarget();
			}
		}
	}

	/**
	 * Returns true before any band has been seen.
	 */
	public boolean isPortrait() {
		return portrait;
	}

	public class AccelerometerListener implements SensorEventListener {

		public static final int ORIENTATION_UNKNOWN = -1;
		private static final int SIDE_PORTRAIT = 0;
		private static final int SIDE_LANDSCAPE = 1;
		private static final int SIDE_REVERSE = 2;

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			float[] values = event.values;
			float ax = values[0];
			float ay = values[1];
			float az = values[2];

			float cx = -ax;
			float cy = -ay;
			float cz = -az;

			// 获取方向角信息
			int orientation = ORIENTATION_UNKNOWN;
			float magnitude = cx * cx + cy * cy;
			if (magnitude * 4 >= cz * cz) {
				float oneEightyOverPi = 57.29577957855f; // 180.0 / Math.PI;
				float angle = (float) Math.atan2(-cy, cx) * oneEightyOverPi;
				orientation = 90 - (int) Math.round(angle);
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}
			// Reacts only when the right-landscape pose and a landscape flag agree, or when the
			// upright pose and a portrait flag agree. In either case it hands control back to the
			// message listener and stops itself. Other angles leave both registrations as they
			// are.
			if (orientation > 225 && orientation < 315) {// 手机顶边在左，屏幕在右，横屏
				if (!portrait) {// 横屏
					sensorManager.registerListener(handlerListener, sensor,
							SensorManager.SENSOR_DELAY_UI);
					accelerometerManager.unregisterListener(accelerometerListener);
				}
			} else if ((orientation > 315 && orientation < 360)
					|| (orientation > 0 && orientation < 45)) { // 手机顶边在上，屏幕在下，竖屏

				if (portrait) {// 竖屏
					sensorManager.registerListener(handlerListener, sensor,
							SensorManager.SENSOR_DELAY_UI);
					accelerometerManager
							.unregisterListener(accelerometerListener);
				}
			}
		}
	}
}
