/*
 * Checks the map screen reached from the tab screen: the hospital marker and camera, own-location
 * tracking and its lifecycle, bus, car and walking routes from the current location or a typed
 * start, and parking nearby. setUp keeps the activity controller so tests can pause and resume,
 * and the map so markers, camera and location can be read. Route lines come from Route's static
 * field by reflection, and route compares them with a snapshot to tell a freshly drawn route from
 * the previous one.
 */
package com.zalveno.sdfy.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.EditText;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polyline;
import com.zalveno.sdfy.R;
import com.zalveno.sdfy.Robo;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.map.activity.MapActivity;
import com.zalveno.sdfy.map.route.Route;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * The hospital's point, where every route must end and the camera centres.
	 */
	private static final LatLng HOSPITAL = new LatLng(Constant.LATLONPOINT[0], Constant.LATLONPOINT[1]);
	private ActivityController<MapActivity> controller;
	private MapActivity activity;
	private AMap map;

	@Before
	public void setUp() {
		Robo.backend();
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(R.id.map).performClick();
		controller = Robolectric.buildActivity(MapActivity.class, Robo.nextStarted()).setup();
		activity = controller.get();
		map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
	}

	private Marker marker(String title) {
		// Returns the first on-screen marker with a matching title, or null while none has been
		// added.
		for (Marker m : map.getMapScreenMarkers())
			if (title.equals(m.getTitle()))
				return m;
		return null;
	}

	/** The route lines Route keeps to replace them with the next route. */
	@SuppressWarnings("unchecked")
	private static List<Polyline> lines() {
		try {
			// The field is static, hence get(null); copying it keeps the snapshot from changing
			// when Route replaces its lines.
			Field f = Route.class.getDeclaredField("lines");
			f.setAccessible(true);
			return new ArrayList<>((List<Polyline>) f.get(null));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void near(LatLng expected, LatLng actual) {
		// 1e-5 degrees is about a metre, so points must match almost exactly.
		assertEquals(expected.latitude, actual.latitude, 1e-5);
		assertEquals(expected.longitude, actual.longitude, 1e-5);
	}

	/** Clicks a route button and waits for the newly drawn route; returns its lines. */
	private List<Polyline> route(int button) {
		List<Polyline> before = lines();
		activity.findViewById(button).performClick();
		// The route counts as drawn once there are lines, the first is not one from before the
		// click, and a start marker exists; checking only for lines would pass on the previous
		// route.
		Robo.waitFor(() -> !lines().isEmpty() && !before.contains(lines().get(0)) && marker("起点") != null);
		near(HOSPITAL, marker("终点").getPosition());
		return lines();
	}

	/** A fix from the device's GPS (WGS-84); waits until the map shows it. */
	private Location locate(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix time identifies it, so the wait below matches this fix and not an earlier one.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Robo.waitFor(() -> map.getMyLocation() != null && map.getMyLocation().getTime() == fix.getTime());
		return map.getMyLocation();
	}

	private Button trackingOn() {
		// Fine location is granted before the click, and the button text then flips to 关闭定位.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Button button = (Button) activity.findViewById(R.id.location);
		button.performClick();
		assertEquals("关闭定位", button.getText().toString());
		return button;
	}

	private String toastAfter(int button) {
		// Reset first, so the wait sees the toast from this click and not an older one.
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		Robo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void opensOnTheHospitalWithItsMarkerAndName() {
		Robo.waitFor(() -> marker(Constant.HOSPITAL_NAME) != null);
		Marker hospital = marker(Constant.HOSPITAL_NAME);
		near(HOSPITAL, hospital.getPosition());
		assertTrue(hospital.getIcons().get(0).getBitmap().getWidth() > 0);
		assertTrue(hospital.isInfoWindowShown());
		near(HOSPITAL, map.getCameraPosition().target);
		// The camera opens on the hospital at zoom 15.
		assertEquals(15, map.getCameraPosition().zoom, 0.01);
	}

	@Test
	public void ownLocationIsShownAndStartsTheRoute() {
		Button button = trackingOn();
		// Tracking is on but no fix has come yet, so the walking route asks to wait.
		assertEquals("正在定位，请稍候", toastAfter(R.id.step));

		Location shown = locate(31.3120, 120.6180);
		// shown in the map's GCJ-02 coordinates, a few hundred metres from the WGS-84 fix
		assertEquals(31.312, shown.getLatitude(), 0.01);
		assertNotEquals(120.618, shown.getLongitude(), 0.001);

		List<Polyline> walk = route(R.id.step);
		// The walk starts at the location the map shows, both its start marker and its first
		// point.
		near(new LatLng(shown.getLatitude(), shown.getLongitude()), marker("起点").getPosition());
		near(new LatLng(shown.getLatitude(), shown.getLongitude()), walk.get(0).getPoints().get(0));

		button.performClick();
		assertEquals("开启定位", button.getText().toString());
		// Turning tracking off disables my-location, and a route then asks for a typed start
		// again.
		assertFalse(map.isMyLocationEnabled());
		assertEquals("输入起点位置", toastAfter(R.id.bus));
	}

	@Test
	public void trackingComesBackAfterThePauseThatStopsIt() {
		Button button = trackingOn();
		// Pausing stops tracking; resuming turns it back on with the button still reading 关闭定位,
		// and a new fix is then shown.
		controller.pause();
		assertFalse(map.isMyLocationEnabled());
		controller.resume();
		assertTrue(map.isMyLocationEnabled());
		assertEquals("关闭定位", button.getText().toString());
		assertNotNull(locate(31.3050, 120.6300));
	}

	@Test
	public void busCarAndWalkRoutesFromTheTypedStart() {
		assertEquals("输入起点位置", toastAfter(R.id.car));
		EditText start = (EditText) activity.findViewById(R.id.start);
		start.setText("火星基地");
		// A start the search cannot find gives 未找到起点位置 instead of a route.
		assertEquals("未找到起点位置", toastAfter(R.id.car));

		start.setText("苏州站");
		List<Polyline> bus = route(R.id.bus);
		LatLng station = new LatLng(31.3306, 120.6107);
		// 苏州站 resolves to 31.3306, 120.6107.
		near(station, marker("起点").getPosition());
		// one bus line, east or west first and then north or south to the hospital
		assertEquals(1, bus.size());
		List<LatLng> way = bus.get(0).getPoints();
		assertEquals(3, way.size());
		near(station, way.get(0));
		near(new LatLng(station.latitude, HOSPITAL.longitude), way.get(1));
		near(HOSPITAL, way.get(2));

		List<Polyline> car = route(R.id.car);
		// The car route has two lines, the first starting at the station and the second's point 1
		// at the hospital; walking also gives two lines.
		assertEquals(2, car.size());
		near(station, car.get(0).getPoints().get(0));
		near(HOSPITAL, car.get(1).getPoints().get(1));
		assertEquals(2, route(R.id.step).size());
	}

	@Test
	public void parkingPlacesAroundTheHospitalAreMarked() {
		activity.findViewById(R.id.park).performClick();
		// Waits for one car park marker; the other two nearby must then be there too.
		Robo.waitFor(() -> marker("示范诊所地下停车场") != null);
		assertNotNull(marker("示范路公共停车场"));
		assertNotNull(marker("东门社会停车场"));
		// 4 km away, outside the 1000 m search
		assertNull(marker("苏州站北广场停车场"));
	}
}
