/*
 * Drives the lab-report screens end to end under Robolectric: the tab screen's query button opens
 * the search screen, and a number plus a picked date starts the result screen for request 4, which
 * lists one row per project. The helpers chain in that order: openSearch gives the search screen,
 * search fills it and returns the launched result screen, and projects and history read rows back
 * out of list adapters through texts, which collects each row's TextViews in layout order. Tests
 * then follow a project into its item list or its image, or build the grouped detail screen from
 * JSON fetched directly.
 */
package com.zalveno.sdfy.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalveno.sdfy.R;
import com.zalveno.sdfy.Robo;
import com.zalveno.sdfy.common.model.BundleParam;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.inspect.activity.InspectActivity;
import com.zalveno.sdfy.inspect.activity.InspectDetailActivity;
import com.zalveno.sdfy.inspect.activity.InspectImageActivity;
import com.zalveno.sdfy.inspect.activity.InspectListActivity;
import com.zalveno.sdfy.inspect.activity.InspectProtectActivity;
import com.zalveno.sdfy.inspect.model.InspectDetail;
import com.zalveno.sdfy.main.activity.TabActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Response;

/** Lab reports by number and date, the search history, a report's projects and items. */
@RunWith(RobolectricTestRunner.class)
public class InspectTest {

	@Before
	public void setUp() {
		// Runs before each test, ahead of building any screen.
		Robo.backend();
	}

	/**
	 * Builds the tab screen through its full lifecycle, clicks its query entry and launches the
	 * intent that click started, which callers use as the search screen.
	 */
	private static InspectActivity openSearch() {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(R.id.testquery).performClick();
		return Robo.launch(Robo.nextStarted());
	}

	/** Types the number, picks the date in the picker, searches and opens the result screen. */
	private static InspectProtectActivity search(InspectActivity a, String number, String date) {
		((EditText) a.findViewById(R.id.inspect_num)).setText(number);
		// The date field is clicked rather than typed, so the date goes through the same picker
		// dialog a user sees.
		a.findViewById(R.id.inspect_date).performClick();
		LocalDate d = LocalDate.parse(date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 2024-03-05 becomes updateDate(2024, 2, 5).
		picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the picker posts the date back through the main looper; idling it lets the
		// field update before the check on the next line.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(date, ((TextView) a.findViewById(R.id.inspect_date)).getText().toString());
		a.findViewById(R.id.inspect_search).performClick();
		// The search must start its screen for a result, and request code 4 tells it apart from a
		// reopened history row, which uses 3.
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(4, started.requestCode);
		InspectProtectActivity result = Robo.launch(started.intent);
		// Hands result code 0 with no data back to the search screen, as leaving the result screen
		// would, so the history assertions that follow see the screen after that return.
		shadowOf(a).receiveResult(started.intent, 0, null);
		return result;
	}

	/** The first text of each project row, once the report (or the empty view) is shown. */
	private static List<String> projects(InspectProtectActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.customlistview);
		// Either the adapter appears or, when the report has no projects, the empty view shows;
		// waiting on only one of them would hang in the other case.
		Robo.waitFor(() -> lv.getAdapter() != null || a.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		List<String> names = new ArrayList<>();
		// The null check makes an empty-view screen return an empty list instead of throwing.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			names.add(texts(lv.getAdapter().getView(i, null, lv)).get(0).getText().toString());
		return names;
	}

	/** History rows as "number date" (the last row is the "clear all" footer). */
	private static List<String> history(InspectActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.inspect_listview);
		List<String> rows = new ArrayList<>();
		// Stops one short of the count to skip the footer; with two stored searches the adapter
		// holds three rows and only indices 0 and 1 are read.
		for (int i = 0; i < lv.getAdapter().getCount() - 1; i++) {
			List<TextView> t = texts(lv.getAdapter().getView(i, null, lv));
			// A row's first two TextViews are the number and the date, joined with one space.
			rows.add(t.get(0).getText() + " " + t.get(1).getText());
		}
		return rows;
	}

	/**
	 * Depth-first walk returning the view itself and then its descendants' TextViews in layout
	 * order; buttons and edit fields extend TextView, so they are counted too and shift the
	 * indices callers use.
	 */
	private static List<TextView> texts(View v) {
		List<TextView> found = new ArrayList<>();
		if (v instanceof TextView)
			found.add((TextView) v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return found;
	}

	private static Map<String, Object> extras(Intent i) {
		// Unwraps the BundleParam passed as a serializable inside the Constant.BUNDLE extra and
		// returns its map, from which tests read KEY_1 and KEY_2.
		return ((BundleParam) i.getBundleExtra(Constant.BUNDLE).getSerializable(Constant.SERIALIZABLE)).getMap();
	}

	@Test
	public void searchByNumberAndDateListsTheReportsProjects() {
		InspectActivity a = openSearch();
		// Before any pick the date field holds today's date.
		assertEquals(LocalDate.now().toString(), ((TextView) a.findViewById(R.id.inspect_date)).getText().toString());
		// Searching with an empty number only shows a toast and starts nothing, so the later
		// search reads just its own started screen.
		a.findViewById(R.id.inspect_search).performClick();
		assertEquals("请输入检验单号码", ShadowToast.getTextOfLatestToast());
		// One search both fills the result screen and records a history row.
		assertEquals(List.of("血常规", "肝功能", "血脂四项"), projects(search(a, "20240305001", "2024-03-05")));
		assertEquals(List.of("20240305001 2024-03-05"), history(a));

		// The same number on the next day has no report; projects returns nothing and the empty
		// view is the one shown.
		InspectProtectActivity none = search(a, "20240305001", "2024-03-06");
		assertEquals(List.of(), projects(none));
		assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void historyKeepsTheNewestThreeAndItsRowsReopenDeleteAndClear() {
		InspectActivity a = openSearch();
		search(a, "20240305001", "2024-03-05");
		search(a, "20240305002", "2024-03-05");
		search(a, "20240412007", "2024-04-12");
		// Repeating a stored entry neither duplicates it nor moves it to the top: after 001, 002,
		// 007, 002 the order is 007, 002, 001.
		search(a, "20240305002", "2024-03-05");
		assertEquals(List.of("20240412007 2024-04-12", "20240305002 2024-03-05", "20240305001 2024-03-05"), history(a));
		// A fourth distinct search pushes out the oldest, 001, leaving 009, 007, 002.
		search(a, "20240505009", "2024-05-05");
		assertEquals(List.of("20240505009 2024-05-05", "20240412007 2024-04-12", "20240305002 2024-03-05"), history(a));

		ListView lv = (ListView) a.findViewById(R.id.inspect_listview);
		// Position 2 is the third row, 20240305002, which reopens with request code 3 and its
		// stored number and date as KEY_1 and KEY_2.
		lv.performItemClick(null, 2, 2);
		IntentForResult again = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(3, again.requestCode);
		assertEquals("20240305002", extras(again.intent).get(Constant.KEY_1));
		assertEquals("2024-03-05", extras(again.intent).get(Constant.KEY_2));
		assertEquals(List.of("血糖", "尿常规"), projects(Robo.launch(again.intent)));

		// The close button on row 0 removes 009 alone, leaving two rows plus the footer.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.ohi_close).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("20240412007 2024-04-12", "20240305002 2024-03-05"), history(a));
		// With two rows left, index 2 is the footer; its clear button empties the whole list,
		// footer included, so the count drops to 0.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.oph_clear).performClick();
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void projectOpensItsListWithRangeMarksAndItsImage() {
		InspectProtectActivity report = search(openSearch(), "20240305001", "2024-03-05");
		// Called only to wait until the project rows exist before one is clicked.
		projects(report);
		ListView lv = (ListView) report.findViewById(R.id.customlistview);
		lv.performItemClick(null, 0, 0);
		// A project click opens a choice dialog; item 0 leads to the item list, item 1 further
		// down to the report image.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		InspectListActivity list = Robo.launch(Robo.nextStarted());
		assertEquals("血常规", ((TextView) list.findViewById(R.id.reportproject)).getText().toString());
		assertEquals("李医生", ((TextView) list.findViewById(R.id.reportdocname)).getText().toString());
		ListView items = (ListView) list.findViewById(R.id.reportlist);
		// Six items exist but only the first three are compared column by column.
		assertEquals(6, items.getAdapter().getCount());
		String[][] expected = { { "白细胞计数", "偏高", "11.2", "↑", "3.5-9.5", "10^9/L" },
				{ "红细胞计数", "正常", "4.52", "", "4.3-5.8", "10^12/L" },
				{ "血红蛋白", "偏低", "118", "↓", "130-175", "g/L" } };
		for (int i = 0; i < expected.length; i++) {
			List<TextView> t = texts(items.getAdapter().getView(i, null, items));
			for (int c = 0; c < 6; c++)
				assertEquals(expected[i][c], t.get(c).getText().toString());
			// An item's name is red exactly when it carries an arrow: 白细胞计数 with ↑ is red, 红细胞计数
			// with an empty mark is not.
			assertEquals(expected[i][3].isEmpty(), t.get(0).getCurrentTextColor() != Color.RED);
		}

		lv.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		InspectImageActivity image = Robo.launch(Robo.nextStarted());
		ImageView photo = (ImageView) image.findViewById(R.id.iv_photo);
		// The image is shown at its full 1920-pixel width with matrix scaling.
		assertEquals(1920, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
	}

	@Test
	public void aReportEntryWithoutContentGetsNoRowSoEachRowOpensItsOwnProject() {
		// The first entry has null content; only the second can form a project row.
		String report = "[{\"content\":null},{\"content\":[{\"project\":\"血糖\",\"doctor\":\"王医生\",\"name\":\"空腹血糖\","
				+ "\"jc\":\"GLU\",\"result\":\"6.8\",\"ms\":\"偏高\",\"unit\":\"mmol/L\",\"bz\":\"3.9-6.1\"}]}]";
		InspectActivity a = openSearch();
		// The search and the row click run inside Robo.answering, which is handed the report path
		// and a handler returning this body.
		Robo.answering("/hostest/api/hosapi/1000/report.jsp", r -> Response.plain(report), () -> {
			InspectProtectActivity result = search(a, "20240601003", "2024-06-01");
			// The null-content entry yields no row, so row 0 is 血糖 rather than an empty project.
			assertEquals(List.of("血糖"), projects(result));
			((ListView) result.findViewById(R.id.customlistview)).performItemClick(null, 0, 0);
		});
		// The dialog is answered after the block; the list screen then shows that row 0 opened the
		// second entry, with its doctor and its one item.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		InspectListActivity list = Robo.launch(Robo.nextStarted());
		assertEquals("血糖", ((TextView) list.findViewById(R.id.reportproject)).getText().toString());
		assertEquals("王医生", ((TextView) list.findViewById(R.id.reportdocname)).getText().toString());
		assertEquals(1, ((ListView) list.findViewById(R.id.reportlist)).getAdapter().getCount());
	}

	@Test
	public void detailScreenGroupsItemsByNameAndShowsOneOpenAtATime() throws Exception {
		String json;
		// Fetches the item report straight from the Constant.INSPECT address with the number and
		// date the searches use, so the detail screen can be started without going through search.
		try (InputStream in = new URL(Constant.INSPECT + "?act=item&id=20240305001&date=2024-03-05").openStream()) {
			json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		List<InspectDetail> report = new Gson().fromJson(json, new TypeToken<List<InspectDetail>>() {}.getType());
		Map<String, Object> m = new HashMap<>();
		m.put(Constant.CLASSTYPE, InspectProtectActivity.class);
		m.put(Constant.KEY_1, "肝功能");
		// Entry 1 is the 肝功能 project; its items are copied into an ArrayList, which is
		// Serializable, so the map can travel in the bundle.
		m.put(Constant.KEY_2, new ArrayList<>(report.get(1).getContent()));
		Bundle b = new Bundle();
		// BundleParam.convert wraps the map the same way extras() unwraps it from a started
		// intent.
		b.putSerializable(Constant.SERIALIZABLE, new BundleParam().convert(m));
		InspectDetailActivity d = Robo.launch(new Intent(RuntimeEnvironment.getApplication(), InspectDetailActivity.class)
				.putExtra(Constant.BUNDLE, b));
		ExpandableListView groups = (ExpandableListView) d.findViewById(R.id.check_detail);
		// The project's items are grouped by name into four groups.
		assertEquals(4, groups.getExpandableListAdapter().getGroupCount());
		List<TextView> g = texts(groups.getExpandableListAdapter().getGroupView(0, false, null, groups));
		assertEquals("谷丙转氨酶(ALT)", g.get(0).getText().toString());
		assertEquals("35", g.get(1).getText().toString());
		// The child view shows the result with its label first and the range as its fourth
		// TextView, here ending in 9-50.
		List<TextView> c = texts(groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups));
		assertEquals("数据结果：35", c.get(0).getText().toString());
		assertTrue(c.get(3).getText().toString().endsWith("9-50"));
		// Expanding group 2 after group 0 collapses group 0, so at most one group stays open.
		groups.expandGroup(0);
		groups.expandGroup(2);
		assertFalse(groups.isGroupExpanded(0));
		assertTrue(groups.isGroupExpanded(2));
	}
}
