// Stand-in for the kankan wheel library: a wheel adapter filling a text view per item from getItemText.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	public static final int NO_RESOURCE = 0;
	private final Context context;
	private final int itemResource;
	private int itemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null && itemResource == NO_RESOURCE) {
			TextView text = new TextView(context);
			// The item text keeps the TextView defaults here, while the library's adapter also
			// sets its own text colour and size on each item.
			text.setGravity(Gravity.CENTER);
			view = text;
		} else if (view == null) {
			view = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		TextView text = (TextView) (itemTextResource == NO_RESOURCE ? view : view.findViewById(itemTextResource));
		text.setText(getItemText(index));
		return view;
	}
}
