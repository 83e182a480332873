/*
 * Supplies a wheel picker with city names from the given list, one row per entry. Each row is
 * inflated from city_holo_layout, with its text put in the R.id.place view.
 */
package com.zalveno.sdfy.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalveno.sdfy.R;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Adapter for cities.
 */
public class CityAdapter extends AbstractWheelTextAdapter {
	private List<String> citys;

	/**
	 * Constructor
	 */
	public CityAdapter(Context context,List<String> citys) {
		super(context, R.layout.city_holo_layout, NO_RESOURCE);
		setItemTextResource(R.id.place);
        this.citys = citys;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		return super.getItem(index, cachedView, parent);
	}

	@Override
	public int getItemsCount() {
		// The wheel shows exactly this many rows; an empty list gives a wheel with none.
		return citys.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// index must lie between 0 and size minus 1; the string is shown unchanged.
		return citys.get(index);
	}
}
