/*
 * Feeds a wheel picker with province names from the supplied list. Each row uses the
 * city_holo_layout row and writes its text into R.id.place, the same layout CityAdapter uses.
 */
package com.zalveno.sdfy.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalveno.sdfy.R;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Adapter for province.
 */
public class ProvinceAdapter extends AbstractWheelTextAdapter {
    private List<String> province;

	/**
	 * Constructor
	 */
	public ProvinceAdapter(Context context, List<String> province) {
		super(context, R.layout.city_holo_layout, NO_RESOURCE);
		setItemTextResource(R.id.place);
	    this.province = province;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		return super.getItem(index, cachedView, parent);
	}

	@Override
	public int getItemsCount() {
		// The row count follows the list size, so an empty list leaves the wheel empty.
		return province.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Expects an index from 0 to size minus 1 and returns the name as stored.
		return province.get(index);
	}
}
