/*
 * Loads one health record's fields by id from record.jsp and lists them, then lets a long press
 * edit a field or request a chart for it. Both requests go through the same handler into
 * handleResult. The isform flag tells that method which response is arriving: false parses a JSON
 * array of FormModel, and true reads a JSON object and toasts its description. Edits made through
 * the dialogs only change the in-memory list and refresh the adapter.
 */
package com.zalveno.sdfy.healthrecord.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.CustomDatePickerDialog;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.model.BaseParam;
import com.zalveno.sdfy.common.util.FormatDate;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.InputManagerTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.view.CustomListView;
import com.zalveno.sdfy.healthrecord.adapter.FormModelAdapter;
import com.zalveno.sdfy.healthrecord.model.FormModel;
import com.zalveno.sdfy.healthrecord.model.InnerName;
import com.zalveno.sdfy.healthrecord.model.UrlParam;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthRecordDetailActivity extends SuperActionBarActivity {

	private List<FormModel> lists;// 存储数据
	private FormModelAdapter adapter;
	private CustomListView listView;
	private EditText mEditText;
	/**
	 * This is true only while a chart request from the context menu is outstanding, so
	 * handleResult parses the next response as a message object.
	 */
	private boolean isform = false;

	@Override
	public int getLayoutId() {
		return R.layout.customlistview;
	}

	@Override
	public void createView(int layoutId) {
		super.createView(layoutId);
		pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
		title.setText(R.string.watch_record);
		listView = (CustomListView) findViewById(R.id.customlistview);
		listView.setOnCreateContextMenuListener(this);
		loadData();
	}

	private void loadData() {
		// Cleared so that the detail response is parsed as a list.
		isform = false;
		BaseParam url = new BaseParam();
		url.setAct("detail");
		url.setId(map.get("com.zalveno.sdfy.common.model.constant.key_2").toString());
		httpTool = new HttpTool("http://hosdata.example/hostest/api/365api/record.jsp", url.toMap(), getcApp()
				.getCookie());
		// The spinner is shown before the asynchronous get starts; nothing in this method
		// dismisses it.
		pb.getProgressDialog().show();
		httpTool.get(handler);
	}

	@Override
	public boolean handleResult(Object obj) {
		if (isform) {
			// Cleared first so that a later response falls back to list parsing.
			isform = false;
			JSONObject json;
			try {
				json = new JSONObject(obj.toString());
				ToastTool.show(this, json.optString("description"));
			} catch (JSONException e) {
				e.printStackTrace();
				ToastTool.show(this, R.string.networkerro);
			}
		} else {
			// A null or empty result shows the empty view instead of an adapter.
			lists = GsonTool.fromJson(obj.toString(),
					new TypeToken<List<FormModel>>() {
					});
			if (lists != null && lists.size() > 0) {
				adapter = new FormModelAdapter(this, lists);
				listView.setAdapter(adapter);
			} else {
				listView.setEmptyView(findViewById(R.id.empty));
			}
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		final int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		menu.setHeaderTitle(lists.get(position).getName());
		menu.add(0, 0, 0, "修改数据");
		// Every row offers editing, but the chart item is added only for rows after the first two,
		// positions 0 and 1.
		if (position != 0 && position != 1) {
			menu.add(0, 1, 0, "生成图表");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		switch (item.getItemId()) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(lists.get(position).getName())
					.setNegativeButton(R.string.cancel, null);
			// For type "0" the value is typed freely, except at position 1, where it is treated as
			// a date string.
			if ("0".equals(lists.get(position).getType())) {
				if (position == 1) {
					// The value must hold three numeric parts joined by '-', or the parsing below
					// throws; the month is stored 1-based but the picker uses 0-based months,
					// hence the minus 1.
					String[] dates = lists.get(position).getValue()
							.split("-");
					CustomDatePickerDialog dateDialog = new CustomDatePickerDialog(
							this, new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									// The picker's month is converted back with plus 1, so month
									// index 2 is written as FormatDate.format(3).
									lists.get(position).setValue(
											year + "-"
													+ FormatDate
															.format(monthOfYear + 1)
													+ "-"
													+ FormatDate
															.format(dayOfMonth));
									adapter.notifyDataSetChanged();
								}

							}, Integer.parseInt(dates[0]),
							Integer.parseInt(dates[1]) - 1,
							Integer.parseInt(dates[2]));
					dateDialog.show();
				} else {
					// Each dialog replaces the mEditText field, and the OK handler reads the field
					// when it is clicked.
					mEditText = new EditText(this);
					builder.setView(mEditText)
							.setPositiveButton(R.string.sure,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											InputManagerTool.hideInputSoft(
													HealthRecordDetailActivity.this,
													mEditText);
											lists.get(position)
													.setValue(
															mEditText
																	.getText()
																	.toString());
											adapter.notifyDataSetChanged();
										}
									}).create().show();
				}
			} else if ("1".equals(lists.get(position).getType())) {
				// For type "1" the user picks from the inner names, and the chosen entry's id, not
				// its name, is stored as the value.
				final List<InnerName> innerNames = lists.get(position)
						.getInnerName();
				String[] values = new String[innerNames.size()];
				for (int i = 0; i < innerNames.size(); i++) {
					values[i] = innerNames.get(i).getName();
				}
				builder.setItems(values, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface v, int pos) {
						lists.get(position).setValue(innerNames.get(pos).getId());
						adapter.notifyDataSetChanged();
					}
				}).create().show();
			}
			break;
		case 1:
			// This flags the response to this chart request for message parsing in handleResult.
			isform = true;
			needBack = false;
			UrlParam url = new UrlParam();
			url.setAct("add");
			url.setTitle(lists.get(position).getName());
			url.setRtid(map.get("com.zalveno.sdfy.common.model.constant.key_2").toString());
			url.setRiid(lists.get(position).getId());
			httpTool = new HttpTool("http://hosdata.example/hostest/api/365api/chart.jsp", url.toMap(), getcApp()
					.getCookie());
			pb.getProgressDialog().show();
			httpTool.get(handler);
			break;
		default:
			break;
		}
		// The superclass result is returned for every item, handled or not.
		return super.onContextItemSelected(item);
	}
}
