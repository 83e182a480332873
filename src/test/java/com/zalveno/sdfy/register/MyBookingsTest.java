/*
 * Robolectric tests for a user's own bookings on the personal tab: the reservation pages per
 * branch, cancelling, and the list of booked doctors. Bookings are placed straight through the API
 * with book before the UI opens. personalRow then logs in through the tab's login request and taps
 * a row of the personal list, page finds the ReservationFragment for a branch code, and cancel
 * takes the cancel button of a row.
 */
package com.zalveno.sdfy.register;

import static com.zalveno.sdfy.register.BookingTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalveno.sdfy.R;
import com.zalveno.sdfy.Robo;
import com.zalveno.sdfy.expert.activity.ExpertDetialActivity;
import com.zalveno.sdfy.expert.activity.ExpertScheduleActivity;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.reservation.activity.DoctorListActivity;
import com.zalveno.sdfy.reservation.activity.ReservationActivity;
import com.zalveno.sdfy.reservation.fragment.ReservationFragment;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.Accounts.Account;

@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest {

	/**
	 * Today's ISO date, fixed at class load; a booking for today shows no cancel button.
	 */
	static final String TODAY = LocalDate.now().toString();

	@Before
	public void setUp() {
		Robo.backend();
	}

	static void book(Account a, String branch, String doctor, String date, String start) throws Exception {
		// Issues a token for the account and registers one slot through call; the decrypted answer
		// must contain 10000. Parameters are concatenated as given, without URL encoding.
		assertTrue(call("/v2/res/register?token=" + Accounts.issueToken(a) + "&idCard=" + a.idCard + "&branch=" + branch
				+ "&doctor=" + doctor + "&date=" + date + "&startTime=" + start).contains("10000"));
	}

	/** Logs in through the login screen the personal tab asks for, then taps the personal list's row. */
	static Intent personalRow(Account a, int position) {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(R.id.personal).performClick();
		// The personal tab starts the login screen for a result; the test fills it with logIn,
		// hands RESULT_OK (-1) back to the tab and idles the looper before checking the tab is
		// selected.
		IntentForResult login = shadowOf(tab).getNextStartedActivityForResult();
		logIn(login.intent, a);
		shadowOf(tab).receiveResult(login.intent, -1, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) tab.findViewById(R.id.personal)).isChecked());
		((ListView) tab.findViewById(R.id.xListView)).performItemClick(null, position, position);
		// The row position is in adapter terms: 2 opens the reservation pages and 4 the doctor
		// list in these tests.
		return Robo.nextStarted();
	}

	static ListView page(ReservationActivity r, String branch) {
		// Matches by the fragment's expertType field, which holds the branch code.
		for (Fragment f : r.getSupportFragmentManager().getFragments())
			if (f instanceof ReservationFragment && branch.equals(((ReservationFragment) f).expertType))
				return (ListView) f.getView().findViewById(R.id.customlistview);
		// Fails the test if no fragment for that branch was added.
		throw new AssertionError("no page " + branch);
	}

	static Button cancel(ListView list, int position) {
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		// The cancel button is taken to be the row's last child.
		return (Button) row.getChildAt(row.getChildCount() - 1);
	}

	@Test
	public void myReservationsListBothCampusesAndCancelFreesTheSlot() throws Exception {
		Account a = account("320502198107082345");
		// Today and tomorrow at branch 2 land on the left page, tomorrow at branch 1 on the right.
		book(a, "2", "D201", TODAY, "09:00");
		book(a, "2", "D205", TOMORROW, "08:00");
		book(a, "1", "D101", TOMORROW, "08:00");
		ReservationActivity r = Robo.launch(personalRow(a, 2));
		ListView left = page(r, "2"), right = page(r, "1");
		assertEquals(Arrays.asList("医生: 林文山", "医生: 黄建国"), rows(left, 0));
		assertEquals(Arrays.asList("状态: 已预约", "状态: 已预约"), rows(left, 3));
		assertEquals("就诊时间: " + TOMORROW + " 上午", rows(left, 4).get(1));
		assertEquals(Arrays.asList("医生: 许志刚"), rows(right, 0));
		// Today's booking hides its cancel button; tomorrow's shows it.
		assertEquals(View.GONE, cancel(left, 0).getVisibility());
		Button button = cancel(left, 1);
		assertEquals(View.VISIBLE, button.getVisibility());

		button.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The adapter before confirming; the cancel counts as done once a new adapter replaces it.
		Object before = left.getAdapter();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Robo.waitFor(() -> left.getAdapter() != before);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("状态: 已预约", "状态: 取消"), rows(left, 3));
		assertEquals(View.GONE, cancel(left, 1).getVisibility());
		// The schedule for that doctor and day is read back: the 08:00 slot has 3 left again after
		// the cancel.
		List<Map<String, String>> slots = new Gson().fromJson(call("/v2/res/schedule?branch=2&doctor=D205&date=" + TOMORROW),
				new TypeToken<List<Map<String, String>>>() {}.getType());
		assertEquals("08:00", slots.get(0).get("startTime"));
		assertEquals("3", slots.get(0).get("leftNum"));
	}

	@Test
	public void newUserSeesEmptyReservationsWithoutANetworkError() {
		ReservationActivity r = Robo.launch(personalRow(account("320502199912120011"), 2));
		ListView left = page(r, "2");
		// Waits for either an adapter or any toast; the test then requires no toast and an empty
		// list.
		Robo.waitFor(() -> left.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(0, left.getAdapter().getCount());
	}

	@Test
	public void myDoctorsOpenTheirExpertPageOnTheirCampus() throws Exception {
		Account a = account("320502197703033456");
		// Two bookings on different branches; the doctor list shows both, and row 1 opens the
		// second doctor's expert page.
		book(a, "2", "D206", LocalDate.now().plusDays(2).toString(), "08:00");
		book(a, "1", "D104", TOMORROW, "14:00");
		DoctorListActivity d = Robo.launch(personalRow(a, 4));
		ListView list = (ListView) d.findViewById(R.id.customlistview);
		assertEquals(Arrays.asList("郑海涛", "罗静怡"), rows(list, 0));
		assertEquals(Arrays.asList("骨科", "眼科"), rows(list, 1));
		click(list, 1);
		ExpertDetialActivity expert = Robo.launch(Robo.nextStarted());
		assertEquals("罗静怡", title(expert));
		ListView days = (ListView) expert.findViewById(R.id.customlistview);
		assertEquals(2, rows(days, 0).size());
		// Day position 1 opens that day's slots, with 1, 0 and 4 left.
		click(days, 1);
		ExpertScheduleActivity slots = Robo.launch(Robo.nextStarted());
		assertEquals(Arrays.asList("余号：1", "余号：0", "余号：4"), rows((ListView) slots.findViewById(R.id.customlistview), 2));
	}
}
