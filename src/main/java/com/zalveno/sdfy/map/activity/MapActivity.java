/*
 * Shows an AMap 2D map with a hospital marker and lets the user plan routes, toggle live location
 * and search nearby places. onCreate reads the calling screen's class from the intent bundle,
 * builds the custom title bar, wires the buttons and hands the MapView to HospitalLocation. Route
 * buttons go through getRoute, which starts from the live location when tracking is on and
 * otherwise from the typed start text. The MapView is told of each lifecycle step (create, resume,
 * pause, save, destroy), and the optional MyLocation is deactivated on pause and re-registered on
 * resume.
 */
package com.zalveno.sdfy.map.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.model.BundleParam;
import com.zalveno.sdfy.common.model.CustomApplication;
import com.zalveno.sdfy.common.util.InputManagerTool;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.map.location.HospitalLocation;
import com.zalveno.sdfy.map.location.MyLocation;
import com.zalveno.sdfy.map.poi.PoiAroundSearch;
import com.zalveno.sdfy.map.route.Route;

public class MapActivity extends ActionBarActivity implements View.OnClickListener {
	/* title */
	private TextView back, title;
	private MapView mapView;
	private Button bt_location, bt_bus, bt_car, bt_step, bt_park;
	private Route route;
	private MyLocation location;
	private boolean isLocation = false;
	private Class<?> classType;
	private EditText startTextView;
	private String startText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		((CustomApplication) getApplication()).getmList().add(this);
		super.onCreate(savedInstanceState);
		// getBundle fills classType, which the back action later needs; setActionBar runs before
		// setContentView and looks up the back and title views from the custom title layout it
		// installs.
		getBundle();
		setActionBar();
		setContentView(R.layout.map);

		bt_location = (Button) findViewById(R.id.location);
		bt_location.setOnClickListener(this);

		bt_bus = (Button) findViewById(R.id.bus);
		bt_bus.setOnClickListener(this);

		bt_car = (Button) findViewById(R.id.car);
		bt_car.setOnClickListener(this);

		bt_step = (Button) findViewById(R.id.step);
		bt_step.setOnClickListener(this);

		bt_park = (Button) findViewById(R.id.park);
		bt_park.setOnClickListener(this);

		startTextView = (EditText) findViewById(R.id.start);

		mapView = (MapView) findViewById(R.id.mapView);
		mapView.getMap().getUiSettings().setCompassEnabled(true);
		mapView.onCreate(savedInstanceState);

		// The HospitalLocation object is not kept, because it registers itself as the geocode
		// listener and does its work from that callback.
		new HospitalLocation(this, mapView);

	}

	/**
	 * Pulls the back-navigation target class out of the BundleParam stored under the serializable
	 * key. With no bundle extra, classType stays null and is still passed to RedirectActivity.back
	 * on exit.
	 */
	public Bundle getBundle() {
		Bundle bundle = getIntent().getBundleExtra("com.zalveno.sdfy.bundle");
		if (bundle != null) {
			BundleParam para = (BundleParam) bundle.getSerializable("com.zalveno.sdfy.serializable");
			classType = (Class<?>) para.getMap().get("com.zalveno.sdfy.common.model.constant.classType");
		}
		return bundle;
	}

	private void setActionBar() {
		ActionBar ab = getSupportActionBar();

		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowCustomEnabled(true);

		ab.setCustomView(R.layout.title);

		back = (TextView) findViewById(R.id.back_font);
		title = (TextView) findViewById(R.id.title);

		back.setCompoundDrawablePadding(10);
		back.setOnClickListener(this);

		title.setText(R.string.map);

	}

	@Override
	public void onClick(View v) {
		// Each route button asks getRoute for a Route, sets its type (bus 1, car 2, step 3),
		// starts the search and clears the field. The next press therefore builds a new Route, and
		// a null return means no start point was available.
		switch (v.getId()) {
		case R.id.bus:
			route = getRoute();
			if (route != null) {
				route.setRouteType(1);
				route.searchRoute();
				route = null;
			}
			break;
		case R.id.car:
			route = getRoute();
			if (route != null) {
				route.setRouteType(2);
				route.searchRoute();
				route = null;
			}
			break;

		case R.id.step:
			route = getRoute();
			if (route != null) {
				route.setRouteType(3);
				route.searchRoute();
				route = null;
			}
			break;
		// Each press flips isLocation. Turning it on creates one MyLocation, registers its sensor
		// listener and switches the label to the off text. Turning it off deactivates it and drops
		// the object, so the next press starts over.
		case R.id.location:
			isLocation = isLocation ? false : true;
			if (isLocation) {
				bt_location.setText(R.string.offlocation);
				if (location == null) {
					location = new MyLocation(this, mapView);
					location.registerSensorListener();
				}
			} else {
				bt_location.setText(R.string.onlocation);
				if (location != null) {
					location.deactivate();
					location = null;
				}
			}
			break;
		case R.id.park:
			new PoiAroundSearch(this, mapView.getMap());
			break;
		// Reached from the title bar and from the hardware back key: hides the soft keyboard for
		// the focused view, then returns to classType.
		case R.id.back_font:
			InputManagerTool.hideInputSoft(this, getCurrentFocus());
			RedirectActivity.back(this, classType);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		// The back key is routed through the title bar's back view so both paths share one exit.
		// It is reported as handled, and super.onKeyDown is not called for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back.performClick();
			isBack = true;
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// location is non-null only while tracking is toggled on, because onPause deactivates it
		// without clearing the field.
		if (location != null)
			location.registerSensorListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Tracking stops whenever the activity pauses; onResume starts it again.
		if (location != null) {
			location.deactivate();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		((CustomApplication) getApplication()).getmList().remove(this);
	}

	/**
	 * Builds from the live location point when tracking is on, else from the start text when it is
	 * non-empty ("".endsWith(text) is true only for ""), passing the EditText along. With neither,
	 * it shows a prompt toast and returns the route field, which onClick has reset to null.
	 */
	private Route getRoute() {
		startText = startTextView.getText().toString();
		System.out.println(startText);
		if (location != null) {
			route = new Route(this, location.getLatLonPoint(), mapView.getMap());
		}
		else {
			if(startText != null && !"".endsWith(startText))
					route = new Route(this, startText, startTextView, mapView.getMap());
			else
				ToastTool.show(this, "输入起点位置");
		}
		return route;
	}

}
