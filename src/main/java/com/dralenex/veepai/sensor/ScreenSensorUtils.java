/*
 * A single listener on the accelerometer. start registers it for a handler, and onSensorChanged
 * sorts each reading into portrait or landscape by gravity. A message goes to the handler only
 * when the state moves from portrait to landscape. stop unregisters the listener and drops the
 * handler; because the instance lives as long as the process, stop is what releases the handler.
 */
package com.dralenex.veepai.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

/**
 * 屏幕方向监听：手机由竖屏转到横屏时，向 start 传入的 Handler 发送 what=9919、arg1=1
 */
public enum ScreenSensorUtils implements SensorEventListener {
	INSTANCE;

	private static final int ORIENTATION_MSG = 9919;
	/** 重力分量超过该值(m/s²)才认为是竖放或横放 */
	private static final float GRAVITY_LIMIT = 7f;

	private SensorManager sensorManager;
	private Handler handler;
	/** -1 未知，0 竖屏，1 横屏 */
	private int orientation = -1;

	/**
	 * Any earlier registration is removed first, so calling start twice never leaves two listeners
	 * or an old handler.
	 */
	public void start(Context context, Handler handler) {
		stop();
		this.handler = handler;
		// Starting from unknown means the first reading only sets a baseline. A phone already held
		// sideways at start sends nothing until it has been upright once.
		orientation = -1;
		// The application context avoids keeping the calling activity reachable from the
		// singleton.
		sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
		handler = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = Math.abs(event.values[0]);
		float y = Math.abs(event.values[1]);
		int current;
		// Example: x 9.5 and y 1.2 gives landscape. x 5 and y 5, such as lying flat or held at a
		// slant, matches neither case and returns without changing the last state.
		if (x > GRAVITY_LIMIT && x > y) {
			current = 1;
		} else if (y > GRAVITY_LIMIT && y > x) {
			current = 0;
		} else {
			return;
		}
		// 只在竖屏转到横屏时通知
		if (orientation == 0 && current == 1 && handler != null) {
			Message msg = handler.obtainMessage(ORIENTATION_MSG);
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
		// Updated on every clear reading, so after a notice the phone has to go back to portrait
		// before landscape is reported again.
		orientation = current;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
