/*
 * Runs a started service whose single worker thread, kept in MyLibVar.threadGHS, first registers
 * for the device's relative-humidity sensor if one exists, then samples battery temperature into
 * tempBat every two minutes. Sensor readings arrive in humiditySensorValue through the listener,
 * while sensor details and the presence flag go into statics read elsewhere. cancel() interrupts
 * the worker, which leaves its loop and stops the service, and onDestroy unregisters the listener.
 */
package com.galvolin.humiditymonitor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;

public class GetHumidityService extends Service implements SensorEventListener
{
	private SensorManager mSensorManager;
	private Sensor mHumidity;
	protected static double humiditySensorValue;

	static String humiditySensorName, humiditySensorVendor;
	static int humiditySensorVersion;
	static float humiditySensorPower;

	/**
	 * tempBat is in tenths of a degree Celsius, as EXTRA_TEMPERATURE reports it, and the fragment
	 * divides it by 10. The worker only ever raises it from its starting 0.
	 */
	protected static int tempBat, tempBatLast;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent,flags,startId);

		// A worker still running from an earlier start keeps the work; a second one would never
		// be interrupted
		if (MyLibVar.threadGHS != null && MyLibVar.threadGHS.isAlive() && !MyLibVar.threadGHS.isInterrupted())
		{
			return START_STICKY;
		}

		MyLibVar.threadGHS = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if (!Thread.currentThread().isInterrupted())
				{	
					GetHumidityService.this.startHumiditySensor();
				}	

				while (!Thread.currentThread().isInterrupted())
				{
					try
					{
						tempBatLast = tempBat;

						IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
						// Passing a null receiver returns the current sticky battery intent
						// without registering anything.
						Intent batteryStatus = registerReceiver(null, ifilter);
						tempBat = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
						// Keeps the highest reading seen: 285 followed by 280 leaves 285. A
						// missing extra yields -1, which is also discarded.
						if (tempBat <= tempBatLast)
						{
							tempBat = tempBatLast;
						}
						Thread.sleep(120000);
					}
					catch (Exception e)
					{
						// Restore the interrupt flag so the while loop ends
						if (e instanceof InterruptedException)
						{
							Thread.currentThread().interrupt();
						}

						e.printStackTrace();
					}
				}

				if (Thread.currentThread().isInterrupted())
				{	
					// Stopping the service leads to onDestroy, which unregisters the sensor
					// listener.
					GetHumidityService.this.stopSelf();
				}	
			}
		});

		MyLibVar.threadGHS.start();

		return START_STICKY;
	}

	/**
	 * Only sets the interrupt flag and does not wait. The worker notices it at its next loop check
	 * or during its sleep.
	 */
	public static void cancel()
	{
		if (MyLibVar.threadGHS != null)
		{
			MyLibVar.threadGHS.interrupt();
		}
	}

	protected void startHumiditySensor()
	{	
		// Get an instance of the SensorManager
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// Below this API level neither branch runs, so humiditySensorPresent keeps whatever value
		// it already had.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			if (mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY) != null)
			{
				// We have humidity available
				MyLibVar.humiditySensorPresent = true;
				mHumidity = mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
				humiditySensorName = mHumidity.getName();
				humiditySensorVendor = mHumidity.getVendor();
				humiditySensorVersion = mHumidity.getVersion();
				humiditySensorPower = mHumidity.getPower();
				mSensorManager.registerListener(this, mHumidity, SensorManager.SENSOR_DELAY_NORMAL);
			}
			else
			{
				MyLibVar.humiditySensorPresent = false;
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mSensorManager != null)
		{
			mSensorManager.unregisterListener(this);
		}
	}

	@Override
	public final void onSensorChanged(SensorEvent event)
	{
		// For this sensor type, values[0] is relative humidity in percent.
		humiditySensorValue = event.values[0];
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
