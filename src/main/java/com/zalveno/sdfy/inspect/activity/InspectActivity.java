/*
 * Search screen for an inspection number on a chosen date, which defaults to today. A search saves
 * the number and date text as a row in the local xUtils database "sphistory", unless an identical
 * pair is among the newest three. It trims the table so that at most three rows stay, then opens
 * InspectProtectActivity with the number and date. The newest three rows are listed below the
 * form, and tapping one reopens the result screen for that pair. The field list is the same object
 * the adapter displays, so reflashList refills it in place. Closelick lets the adapter delete one
 * row or all rows, then reloads the list.
 */
package com.zalveno.sdfy.inspect.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.CustomDatePickerDialog;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.util.FormatDate;
import com.zalveno.sdfy.common.util.InputManagerTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.view.CleanableEditText;
import com.zalveno.sdfy.inspect.Interface.CloseClickListener;
import com.zalveno.sdfy.inspect.adapter.SearchHistoryAdapter;
import com.zalveno.sdfy.inspect.model.InspectSearchHistory;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InspectActivity extends SuperActionBarActivity implements
		AdapterView.OnItemClickListener {

	private CleanableEditText inspect_num;
	private TextView inspect_date;
	private Button inspect_search;
	private DbUtils db;

	private ListView searchListView;
	private List<InspectSearchHistory> list;
	private List<InspectSearchHistory> custtomList;
	private SearchHistoryAdapter adapter;

	/**
	 * Holds the date currently shown, with month 1-based. showDialog subtracts 1 again because the
	 * picker wants a 0-based month.
	 */
	private int year, month, date;
	private Calendar calendar = Calendar.getInstance();

	/**
	 * New searches use REQUEST_CODE_FLASH so the history reloads on return. History taps use
	 * REQUEST_CODE_NOFLASH because they saved no row.
	 */
	private final int REQUEST_CODE_FLASH = 4;
	private final int REQUEST_CODE_NOFLASH = 3;

	@Override
	public int getLayoutId() {
		return R.layout.inspect;
	}

	@Override
	public void createView(int layoutId) {
		super.createView(layoutId);
		title.setText(R.string.inspect);
		// Must run before getHistory, which queries this database.
		db = DbUtils.create(this, "sphistory");

		inspect_num = (CleanableEditText) findViewById(R.id.inspect_num);
		inspect_date = (TextView) findViewById(R.id.inspect_date);
		inspect_search = (Button) findViewById(R.id.inspect_search);

		year = calendar.get(Calendar.YEAR);

		// Calendar.MONTH is 0-based, so March reads as 2 and is stored as 3.
		month = calendar.get(Calendar.MONTH) + 1;
		date = calendar.get(Calendar.DATE);

		// onDateSet builds the same year-month-day text. That text is saved as the history time
		// and compared in checkIsExist, so both places must format the date alike.
		inspect_date.setText(year + "-" + FormatDate.format(month) + "-"
				+ FormatDate.format(date));

		inspect_date.setOnClickListener(this);
		inspect_search.setOnClickListener(this);

		// getHistory must fill list before setSearchHistroy hands it to the adapter.
		getHistory();
		setSearchHistroy();

	}

	public void getHistory() {
		try {
			// Takes rows sorted by id descending and keeps three, so the newest three come first.
			list = db.findAll(Selector.from(InspectSearchHistory.class)
					.orderBy("id", true).limit(3));
			// A null result means nothing was found. It is replaced by an empty list so the
			// adapter and list.size() get a real list.
			if (list == null) {
				list = new ArrayList<InspectSearchHistory>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置搜索历史列表
	 * */
	private void setSearchHistroy() {
		searchListView = (ListView) findViewById(R.id.inspect_listview);
		searchListView.setOnItemClickListener(this);
		adapter = new SearchHistoryAdapter(InspectActivity.this, list,
				new Closelick());
		searchListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position equal to list.size() lies past the last entry and is ignored. With two
		// entries, positions 0 and 1 open a search and position 2 does nothing.
		if (position != list.size()) {
			tentToActivity(list.get(position).getTime(), list.get(position)
					.getMedicalNume(), REQUEST_CODE_NOFLASH);

		}
	}

	/**
	 * 刷新历史列表
	 * */
	public void reflashList() {
		try {
			custtomList = findAllList();
			// Clears and refills the list the adapter already holds; assigning a new list to the
			// field would leave the adapter showing stale rows.
			list.clear();
			if (custtomList == null) {
				custtomList = new ArrayList<InspectSearchHistory>();
			}
			list.addAll(custtomList);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取最近的搜索记录（最多3条）
	 * 
	 * @return
	 */
	public List<InspectSearchHistory> findAllList() {
		// Returns null when the query fails, and reflashList turns that into an empty list.
		List<InspectSearchHistory> list = null;
		try {
			list = db.findAll(Selector.from(InspectSearchHistory.class)
					.orderBy("id", true).limit(3));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only returns from button searches reload the history, whatever resultCode is.
		if (requestCode == REQUEST_CODE_FLASH) {
			reflashList();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks are handled here only while the inherited isBack flag is false.
		if (!isBack) {
			switch (v.getId()) {
			case R.id.inspect_search:

				String medicalNume = inspect_num.getText().toString().trim();

				// An input that is blank after trimming shows a toast and neither saves nor
				// navigates.
				if ("".equals(medicalNume)) {
					ToastTool.show(this, "请输入检验单号码");
					return;
				}

				try {
					// Counts every stored row, not just the three shown, to decide whether one
					// must be removed.
					List<InspectSearchHistory> list = db.findAll(Selector
							.from(InspectSearchHistory.class));
					int size = list == null ? 0 : list.size();
					InspectSearchHistory layoutHistory = new InspectSearchHistory();
					layoutHistory.setMedicalNume(medicalNume);
					layoutHistory.setTime(inspect_date.getText().toString());

					// The duplicate check covers only the newest three rows, and both number and
					// date text must match.
					boolean checkIsExist = checkIsExist(layoutHistory,
							findAllList());
					if (!checkIsExist) {
						// With three or more rows stored, the row returned by findFirst is deleted
						// before saving. For example, 3 stored rows plus a new search still leaves
						// 3.
						if (size >= 3) {
							db.delete(db.findFirst(InspectSearchHistory.class));
						}
						db.save(layoutHistory);
					}
				} catch (Exception e) {
					// Database errors are only logged; the search still proceeds to the result
					// screen.
					e.printStackTrace();
				}

				InputManagerTool.hideInputSoft(this, v);
				AnimationTool.enter(this);
				tentToActivity(inspect_date.getText().toString().trim(),
						medicalNume, REQUEST_CODE_FLASH);

				break;

			case R.id.inspect_date:
				InputManagerTool.hideInputSoft(this, v);
				showDialog();
				break;

			default:

				break;
			}
		}
	}

	/**
	 * 是否存在相同
	 * */
	public boolean checkIsExist(InspectSearchHistory layoutHistory,
			List<InspectSearchHistory> list) {
		// A null list counts as no match.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				InspectSearchHistory toHistory = list.get(i);
				if (layoutHistory.getMedicalNume().equals(
						toHistory.getMedicalNume())
						&& layoutHistory.getTime().equals(toHistory.getTime())) {
					return true;
				}
			}
		}
		return false;
	}

	private void showDialog() {
		CustomDatePickerDialog datepicker = new CustomDatePickerDialog(
				InspectActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Storing the picked values makes the next dialog open on that date.
						InspectActivity.this.year = year;
						InspectActivity.this.month = monthOfYear + 1;
						InspectActivity.this.date = dayOfMonth;
						inspect_date.setText(year + "-" + FormatDate.format(monthOfYear + 1)
								+ "-" + FormatDate.format(dayOfMonth));
					}
				}, year, (month -1), date);
		datepicker.show();

	}

	public void tentToActivity(String time, String number, int requsecode) {

		// intent and param are inherited fields. key_1 carries the number and key_2 the date, the
		// keys InspectProtectActivity reads.
		intent = new Intent(InspectActivity.this, InspectProtectActivity.class);
		param.put("com.zalveno.sdfy.common.model.constant.classType", InspectActivity.class);
		param.put("com.zalveno.sdfy.common.model.constant.key_1", number);
		param.put("com.zalveno.sdfy.common.model.constant.key_2", time);
		startActivityForResult(setBundle(param), requsecode);
	}

	/**
	 * Given to the adapter. Positions passed to close index into list, which matches the rows
	 * shown.
	 */
	public class Closelick implements CloseClickListener {

		@Override
		public void close(int positon) {

			try {
				// Deletes using the entity held in the list; the list is then reloaded from the
				// database.
				db.delete(list.get(positon));
				reflashList();
				ToastTool.show(InspectActivity.this, "删除成功");
			} catch (Exception e) {
				e.printStackTrace();
				ToastTool.show(InspectActivity.this, "删除失败");
			}
		}

		@Override
		public void clear() {
			try {
				// Removes every stored row, not only the three displayed.
				db.deleteAll(InspectSearchHistory.class);
				reflashList();
				ToastTool.show(InspectActivity.this, "清除成功");
			} catch (DbException e) {
				ToastTool.show(InspectActivity.this, "清除失败");
				e.printStackTrace();
			}
		}

	}
}
