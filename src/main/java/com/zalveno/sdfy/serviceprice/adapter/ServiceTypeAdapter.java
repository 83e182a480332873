/*
 * Feeds an array of label strings to a wheel widget, one text row per array entry, each row
 * inflated from the service type item layout.
 */
package com.zalveno.sdfy.serviceprice.adapter;

import android.content.Context;

import com.zalveno.sdfy.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter for the service types.
 */
public class ServiceTypeAdapter extends AbstractWheelTextAdapter {
    private String[] types;

    public ServiceTypeAdapter(Context context, String[] types) {
        // No text view is named here, so the next call has to pick the text view inside the row
        // layout.
        super(context, R.layout.service_type_item, NO_RESOURCE);
        setItemTextResource(R.id.service_type_text);
        this.types = types;
    }

    @Override
    public int getItemsCount() {
        // The wheel shows exactly as many rows as the array holds.
        return types.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return types[index];
    }
}
