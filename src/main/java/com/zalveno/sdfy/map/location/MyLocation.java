/*
 * The constructor registers this object as the map's location source and enables the layer, which
 * makes the map call activate; activate asks for permission or subscribes to each enabled
 * non-passive provider and seeds from a last-known fix. Every update passes through
 * onLocationChanged, which stores a converted copy in fix and forwards it while listener is set.
 * deactivate stops updates and the sensor, and registerSensorListener restarts both after a pause.
 */
package com.zalveno.sdfy.map.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Own location from Android's LocationManager, shown by the map as the "my location" dot. Fixes
 * are WGS-84 and are moved to the map's GCJ-02 before use.
 */
public class MyLocation implements LocationSource, LocationListener, SensorEventListener {
	/**
	 * Either permission is enough: activate asks only when both are denied.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION };
	private Activity activity;
	private AMap aMap;
	private LocationManager locationManager;
	private SensorManager sensorManager;
	private OnLocationChangedListener listener;
	private Location fix;

	public MyLocation(Activity activity, MapView mapView) {
		this.activity = activity;
		aMap = mapView.getMap();
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);// 地图随即调用activate
		if (fix != null && listener != null)
			listener.onLocationChanged(fix);// activate中送出的定位点地图尚未显示
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		this.listener = listener;
		// After a request, activate returns with listener set but no provider subscribed, so no
		// fixes arrive until activate runs again.
		if (ActivityCompat.checkSelfPermission(activity, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(activity, PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, PERMISSIONS, 0);
			return;
		}
		// Passive is skipped because it only relays fixes that others request.
		for (String provider : locationManager.getProviders(true)) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider))
				continue;
			// At most one update per 2000 ms and per 5 m moved.
			locationManager.requestLocationUpdates(provider, 2000, 5, this);
			Location last = locationManager.getLastKnownLocation(provider);
			// Only the first last-known fix seeds the position, so a later provider's reading does
			// not replace it.
			if (last != null && fix == null)
				onLocationChanged(last);
		}
	}

	@Override
	public void deactivate() {
		locationManager.removeUpdates(this);
		sensorManager.unregisterListener(this);
		if (listener != null) {
			listener = null;
			aMap.setMyLocationEnabled(false);// 移除定位点，地图会再调用deactivate
		}
	}

	public void registerSensorListener() {
		// A null listener means deactivate ran, so re-enabling the layer makes the map call
		// activate again.
		if (listener == null)
			aMap.setMyLocationEnabled(true);// 暂停后恢复定位
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor != null)
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	public LatLonPoint getLatLonPoint() {
		return fix == null ? null : new LatLonPoint(fix.getLatitude(), fix.getLongitude());
	}

	@Override
	public void onLocationChanged(Location location) {
		LatLng ll = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
				.coord(new LatLng(location.getLatitude(), location.getLongitude())).convert();
		fix = new Location(location);
		fix.setLatitude(ll.latitude);
		fix.setLongitude(ll.longitude);
		// The fix is kept even without a listener, so getLatLonPoint still returns it.
		if (listener != null)
			listener.onLocationChanged(fix);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The angle is 360 minus the azimuth: 90 gives 270, and 0 gives 360.
		aMap.setMyLocationRotateAngle(360 - event.values[0]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
