/*
 * Checks each accelerometer reading for a strong push along z while x and y both stay within 17
 * m/s² in magnitude. A matching reading is detected, but nothing follows from it.
 */
package com.jaltenix.mj.tianfutong.AR.chujiar.AR;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeListenerUtils implements SensorEventListener
{
	private Activity context;

	public ShakeListenerUtils(Activity context)
	{
		this.context = context;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if ((sensorType == Sensor.TYPE_ACCELEROMETER))
		{
			// A reading of (2, 3, 18) matches; (18, 0, 20) does not, because x exceeds 17.
			if (!(Math.abs(values[0]) > 17)
					&& !(Math.abs(values[1]) > 17) && Math.abs(values[2]) > 17)
			{
				// Shake detected; no action is taken.
			}
		}
	}
}
