/*
 * Robolectric tests for health records: the record list, one record's items edited through a
 * long-press menu, and charts made from an item and then viewed as an image. Each test installs
 * the backend, logs in a fresh account through the login screen, and opens HealthRecordsActivity
 * with a BundleParam that holds only CLASSTYPE. From there the tests follow started intents into
 * the detail and image screens. Lists are measured and laid out first, so their rows exist as
 * child views for clicks and context menus.
 */
package com.zalveno.sdfy.healthrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.Robo;
import com.zalveno.sdfy.common.model.BundleParam;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.healthrecord.activity.GestureImageViewActivity;
import com.zalveno.sdfy.healthrecord.activity.HealthRecordDetailActivity;
import com.zalveno.sdfy.healthrecord.activity.HealthRecordsActivity;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.user.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.Accounts.Account;

/** Health records, their values, and the charts made from them. */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordTest {

	@Before
	public void setUp() {
		// Fresh backend routes for each test.
		Robo.backend();
	}

	/** A new account logged in through the login screen. */
	private static void login() {
		Account a = new Account();
		// A random suffix keeps each user name distinct.
		a.userName = "hr" + UUID.randomUUID().toString().substring(0, 8);
		a.password = "secret1";
		Accounts.add(a);
		LoginActivity login = Robo.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.username)).setText(a.userName);
		((EditText) login.findViewById(R.id.password)).setText(a.password);
		login.findViewById(R.id.login).performClick();
		// The login screen finishing marks a successful login.
		Robo.waitFor(login::isFinishing);
	}

	private static HealthRecordsActivity open() {
		Map<String, Object> m = new HashMap<>();
		// Only CLASSTYPE is passed; no record key is needed to open the list.
		m.put(Constant.CLASSTYPE, TabActivity.class);
		Bundle b = new Bundle();
		b.putSerializable(Constant.SERIALIZABLE, new BundleParam().convert(m));
		return Robo.launch(new Intent(RuntimeEnvironment.getApplication(), HealthRecordsActivity.class)
				.putExtra(Constant.BUNDLE, b));
	}

	/** The screen's list once filled, laid out so its rows are children. */
	private static ListView list(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.customlistview);
		// Waits for the adapter, which the screen sets once its data has loaded.
		Robo.waitFor(() -> lv.getAdapter() != null);
		// A 480 by 5000 exact layout turns the rows into real child views, which getChildAt and
		// the context menu need.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 5000);
		return lv;
	}

	private static String row(ListView lv, int i) {
		return Robo.screen(lv.getAdapter().getView(i, null, lv));
	}

	/** Long-presses a row and picks the named menu entry. */
	private static void menu(ListView lv, int i, String entry) {
		// The context menu shows up as the latest AlertDialog. Its entries are matched by their
		// text, and a missing entry fails the test.
		lv.showContextMenuForChild(lv.getChildAt(i));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView entries = menu.getListView();
		for (int j = 0; j < entries.getAdapter().getCount(); j++)
			if (entries.getAdapter().getItem(j).toString().equals(entry)) {
				shadowOf(menu).clickOnItem(j);
				return;
			}
		fail("no menu entry " + entry);
	}

	@Test
	public void recordsOpenTheirDetailWhereValuesChangeAndChartsAreMade() {
		login();
		HealthRecordsActivity a = open();
		ListView records = list(a);
		// A new account starts with three records; row 0 shows the first record's title and its
		// owner's name.
		assertEquals(3, records.getAdapter().getCount());
		assertTrue(row(records, 0).contains("2024年度健康体检") && row(records, 0).contains("张三"));
		records.performItemClick(records.getChildAt(0), 0, 0);
		HealthRecordDetailActivity d = Robo.launch(Robo.nextStarted());
		ListView items = list(d);
		// The record has eight items: row 2 is height at 172, and row 6 is smoking shown as 否.
		assertEquals(8, items.getAdapter().getCount());
		assertTrue(row(items, 2).contains("身高(cm)") && row(items, 2).contains("172"));
		assertTrue(row(items, 6).contains("吸烟") && row(items, 6).contains("否"));

		menu(items, 2, "修改数据");
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(edit).getView()).setText("175");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the posted update, so the re-rendered row shows 175.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(row(items, 2).contains("175"));
		menu(items, 6, "修改数据");
		// For the yes/no item the edit dialog is a choice list, and entry 0 turns the value to 是.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(row(items, 6).contains("是"));

		// Making a chart from row 3, weight, is confirmed by a toast naming the record and the
		// item.
		menu(items, 3, "生成图表");
		Robo.waitFor(() -> "已生成图表：2024年度健康体检 体重(kg)".equals(ShadowToast.getTextOfLatestToast()));
		// The health_image button swaps the same screen's list for the chart list; the list found
		// differing from records confirms the swap.
		a.findViewById(R.id.health_image).performClick();
		Robo.waitFor(() -> a.findViewById(R.id.customlistview) != records);
		ListView charts = list(a);
		assertTrue(row(charts, 0).contains("2024年度健康体检 体重(kg)"));
		charts.performItemClick(charts.getChildAt(0), 0, 0);
		Intent show = Robo.nextStarted();
		// The chart image path arrives as KEY_2, and that file must not be empty.
		assertTrue(new java.io.File(show.getStringExtra(Constant.KEY_2)).length() > 0);
		GestureImageViewActivity g = Robo.launch(show);
		ImageView image = (ImageView) g.findViewById(R.id.iv_photo);
		assertNotNull(image.getDrawable());
		// The viewer shows the chart with MATRIX scaling.
		assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
		// Back from the image viewer starts the records screen again.
		g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(HealthRecordsActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
	}

	@Test
	public void theFirstTwoItemsOfferNoChartAndTheDateOpensAPicker() {
		login();
		ListView records = list(open());
		// Opens the second record.
		records.performItemClick(records.getChildAt(1), 1, 1);
		ListView items = list(Robo.launch(Robo.nextStarted()));
		for (int i = 0; i < 2; i++) {
			items.showContextMenuForChild(items.getChildAt(i));
			// Rows 0 and 1 each offer a single menu entry, so there is no chart entry for them.
			assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
		}
		menu(items, 1, "修改数据");
		// Editing row 1 opens a date picker preset to 2024.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2024, picker.getDatePicker().getYear());
		// The month is zero-based, so 5 means June and the row then shows 2024-06-09.
		picker.updateDate(2024, 5, 9);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(row(items, 1).contains("2024-06-09"));
	}
}
