/*
 * Converts the services library's LatLonPoint into the map library's LatLng, singly or for a whole
 * list in the same order; a null point or list throws NullPointerException.
 */
package com.zalveno.sdfy.map.util;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {

	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	public static List<LatLng> convertArrList(List<LatLonPoint> points) {
		List<LatLng> list = new ArrayList<LatLng>();
		for (LatLonPoint point : points)
			list.add(convertToLatLng(point));
		return list;
	}
}
