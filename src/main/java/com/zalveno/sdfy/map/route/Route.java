/*
 * One of two constructors picks the start: a LatLonPoint, or text plus the EditText it came from.
 * searchRoute either geocodes the text within CITY and continues in onGeocodeSearched, or uses
 * start directly; search records from and sends the query for routeType. Each route callback
 * checks the result through found, collects every step's polyline and hands them to draw, which
 * clears old overlays, draws the new ones with start and end markers and zooms to fit.
 * setRouteType must be called before searchRoute, or the default 0 falls through to walking.
 */
package com.zalveno.sdfy.map.route;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.util.InputManagerTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.map.util.AMapUtil;

/**
 * Bus (1), car (2) or walk (3) route from a start point, or from a typed place geocoded first, to
 * the hospital. The newest route replaces the one drawn before.
 */
public class Route implements RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener {
	private static final String CITY = "苏州";
	/**
	 * Static, so the drawn overlays are shared by every Route instance: draw on a new Route
	 * removes lines left by an earlier one, which is how the newest route replaces the last.
	 */
	private static final List<Polyline> lines = new ArrayList<Polyline>();
	private static final List<Marker> markers = new ArrayList<Marker>();
	private Activity activity;
	private AMap aMap;
	/**
	 * start is the point given to the constructor; from is the point actually searched, set in
	 * search and used by draw for the green marker.
	 */
	private LatLonPoint start, from;
	private LatLonPoint to = new LatLonPoint(Constant.LATLONPOINT[0], Constant.LATLONPOINT[1]);
	private String startText;
	private EditText startView;
	private int routeType;

	public Route(Activity activity, LatLonPoint start, AMap aMap) {
		this.activity = activity;
		this.start = start;
		this.aMap = aMap;
	}

	public Route(Activity activity, String startText, EditText startView, AMap aMap) {
		this.activity = activity;
		this.startText = startText;
		this.startView = startView;
		this.aMap = aMap;
	}

	public void setRouteType(int routeType) {
		this.routeType = routeType;
	}

	public void searchRoute() {
		// startText is set only by the text constructor; with the point constructor a null start
		// shows the locating toast and nothing is searched.
		if (startText != null) {
			InputManagerTool.hideInputSoft(activity, startView);
			GeocodeSearch geocodeSearch = new GeocodeSearch(activity);
			geocodeSearch.setOnGeocodeSearchListener(this);
			geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(startText, CITY));
		} else if (start == null)
			ToastTool.show(activity, R.string.locating);
		else
			search(start);
	}

	private void search(LatLonPoint from) {
		this.from = from;
		RouteSearch routeSearch = new RouteSearch(activity);
		routeSearch.setRouteSearchListener(this);
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(from, to);
		// Example: routeType 1 sends a bus query within CITY, 2 a drive query with no waypoints or
		// avoid areas, and any other value, including the unset 0, a walk query.
		if (routeType == 1)
			routeSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(fromAndTo, RouteSearch.BusDefault, CITY, 0));
		else if (routeType == 2)
			routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, ""));
		else
			routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WalkDefault));
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		if (rCode != AMapException.CODE_AMAP_SUCCESS)
			showError(rCode);
		else if (result == null || result.getGeocodeAddressList() == null || result.getGeocodeAddressList().isEmpty())
			ToastTool.show(activity, R.string.nostart);
		else
			search(result.getGeocodeAddressList().get(0).getLatLonPoint());
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// result is null-checked before getPaths, and found returns true only for a success code
		// with at least one path, so get(0) below never meets an empty list.
		if (found(rCode, result == null ? null : result.getPaths())) {
			List<List<LatLonPoint>> parts = new ArrayList<List<LatLonPoint>>();
			BusPath path = result.getPaths().get(0);
			// A bus step can have a walking leg, bus lines, or both; each leg's polyline becomes
			// its own part, walk before bus within a step.
			for (BusStep step : path.getSteps()) {
				if (step.getWalk() != null)
					for (WalkStep walk : step.getWalk().getSteps())
						parts.add(walk.getPolyline());
				if (step.getBusLines() != null)
					for (RouteBusLineItem bus : step.getBusLines())
						parts.add(bus.getPolyline());
			}
			draw(parts);
		}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		if (found(rCode, result == null ? null : result.getPaths())) {
			List<List<LatLonPoint>> parts = new ArrayList<List<LatLonPoint>>();
			for (DriveStep step : result.getPaths().get(0).getSteps())
				parts.add(step.getPolyline());
			draw(parts);
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		if (found(rCode, result == null ? null : result.getPaths())) {
			List<List<LatLonPoint>> parts = new ArrayList<List<LatLonPoint>>();
			for (WalkStep step : result.getPaths().get(0).getSteps())
				parts.add(step.getPolyline());
			draw(parts);
		}
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int rCode) {
	}

	/**
	 * Reports the failure itself, so callers only draw on true; a success with no paths shows
	 * noroute rather than an error code.
	 */
	private boolean found(int rCode, List<?> paths) {
		if (rCode != AMapException.CODE_AMAP_SUCCESS)
			showError(rCode);
		else if (paths == null || paths.isEmpty())
			ToastTool.show(activity, R.string.noroute);
		else
			return true;
		return false;
	}

	private void showError(int rCode) {
		ToastTool.show(activity, activity.getString(R.string.searcherror, rCode));
	}

	/**
	 * Old overlays are removed from the map before the lists are cleared, otherwise they would
	 * stay visible with no reference left to remove them.
	 */
	private void draw(List<List<LatLonPoint>> parts) {
		for (Polyline line : lines)
			line.remove();
		for (Marker marker : markers)
			marker.remove();
		lines.clear();
		markers.clear();
		LatLngBounds.Builder bounds = LatLngBounds.builder();
		for (List<LatLonPoint> part : parts) {
			// Null or empty step polylines are skipped so they add no line and leave the bounds
			// untouched.
			if (part == null || part.isEmpty())
				continue;
			PolylineOptions options = new PolylineOptions().addAll(AMapUtil.convertArrList(part)).width(12)
					.color(Color.BLUE);
			lines.add(aMap.addPolyline(options));
			for (LatLonPoint point : part)
				bounds.include(AMapUtil.convertToLatLng(point));
		}
		markers.add(aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(from))
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).title("起点")));
		markers.add(aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(to))
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title("终点")));
		// Start and end are always included, so the bounds hold points even when every part was
		// skipped.
		bounds.include(AMapUtil.convertToLatLng(from)).include(AMapUtil.convertToLatLng(to));
		aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
	}
}
