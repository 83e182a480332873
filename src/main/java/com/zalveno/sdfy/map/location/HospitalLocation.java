/*
 * Places the hospital on the map. At construction it adds a red, centre-anchored, draggable marker
 * titled with the hospital name and sends an asynchronous reverse-geocode query for the fixed
 * coordinate built from Constant.LATLONPOINT (latitude, then longitude). When the result comes
 * back with a formatted address, the callback animates the camera there at zoom 15, moves the
 * marker to that coordinate and opens its info window.
 */
package com.zalveno.sdfy.map.location;

import android.app.Activity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.map.util.AMapUtil;

public class HospitalLocation implements GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Fixed coordinate: getLatLonPoint returns this value, not where the marker may have been
	 * dragged.
	 */
	private LatLonPoint latLonPoint = new LatLonPoint(Constant.LATLONPOINT[0],
			Constant.LATLONPOINT[1]);
	private GeocodeSearch geocoderSearch;
	private AMap aMap;
	private Marker target;

	public HospitalLocation(Activity activity, MapView mapView) {
		aMap = mapView.getMap();
		geocoderSearch = new GeocodeSearch(activity);
		geocoderSearch.setOnGeocodeSearchListener(this);

		target = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
				.title(Constant.HOSPITAL_NAME).draggable(true));

		// Radius 200 in the AMAP coordinate system; the answer arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// On any code but success (1000) or an empty address, the camera and marker are left as they are.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(latLonPoint), 15));// 重置地图中心点

				target.setPosition(AMapUtil.convertToLatLng(latLonPoint));
				target.showInfoWindow();

			}
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

}
