/*
 * The search starts in the constructor and runs asynchronously; onPoiSearched then shows the
 * failure code, shows the noparking message when nothing came back, or drops an azure marker for
 * each result and animates the camera to fit them all together with the center.
 */
package com.zalveno.sdfy.map.poi;

import android.app.Activity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.map.util.AMapUtil;

/**
 * Searches parking places within 1000 m of the hospital and marks each on the map.
 */
public class PoiAroundSearch implements PoiSearch.OnPoiSearchListener {
	private Activity activity;
	private AMap aMap;
	/**
	 * Center comes from Constant.LATLONPOINT, read as latitude at index 0 and longitude at index
	 * 1.
	 */
	private LatLonPoint center = new LatLonPoint(Constant.LATLONPOINT[0], Constant.LATLONPOINT[1]);

	public PoiAroundSearch(Activity activity, AMap aMap) {
		this.activity = activity;
		this.aMap = aMap;
		// The query carries only a keyword; the area comes from the bound set on the next line.
		PoiSearch poiSearch = new PoiSearch(activity, new PoiSearch.Query("停车场", ""));
		poiSearch.setBound(new PoiSearch.SearchBound(center, 1000));
		poiSearch.setOnPoiSearchListener(this);
		// Results arrive later in onPoiSearched, so the constructor returns before any marker
		// exists.
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode != AMapException.CODE_AMAP_SUCCESS) {
			ToastTool.show(activity, activity.getString(R.string.searcherror, rCode));
		} else if (result == null || result.getPois() == null || result.getPois().isEmpty()) {
			ToastTool.show(activity, R.string.noparking);
		} else {
			// The center is included first so the final view keeps the hospital in frame even when
			// all parking lies on one side.
			LatLngBounds.Builder bounds = LatLngBounds.builder().include(AMapUtil.convertToLatLng(center));
			for (PoiItem poi : result.getPois()) {
				LatLng position = AMapUtil.convertToLatLng(poi.getLatLonPoint());
				aMap.addMarker(new MarkerOptions().position(position).title(poi.getTitle()).snippet(poi.getSnippet())
						.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
				bounds.include(position);
			}
			// 50 is the pixel padding kept around the bounds.
			aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}
}
