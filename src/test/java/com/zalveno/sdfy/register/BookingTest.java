/*
 * Robolectric tests for the booking flow, from choosing a department, expert and day through
 * logging in to taking a time slot, plus helpers the other test classes import: account, logIn,
 * call, rows, texts, click and title. Each test creates its own account through Accounts.add.
 * Screens are reached by clicking and then launching the intent Robo.nextStarted returns.
 * Asynchronous loads are awaited inside rows, which waits until a list has rows past its headers
 * before reading them.
 */
package com.zalveno.sdfy.register;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalveno.sdfy.R;
import com.zalveno.sdfy.Robo;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.expert.activity.ExpertDetialActivity;
import com.zalveno.sdfy.expert.activity.ExpertScheduleActivity;
import com.zalveno.sdfy.expert.model.WorkTime;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.register.activity.DepartChooseActivity;
import com.zalveno.sdfy.register.activity.RegisterAttentionActivity;
import com.zalveno.sdfy.register.activity.SectionActivity;
import com.zalveno.sdfy.register.fragment.DepartmentNameFragment;
import com.zalveno.sdfy.register.fragment.DepartmentNameRightFragment;
import com.zalveno.sdfy.register.fragment.DepartmentTypeFragment;
import com.zalveno.sdfy.register.fragment.DepartmentTypeRightFragment;
import com.zalveno.sdfy.user.activity.LoginActivity;
import com.zalveno.sdfy.user.activity.ModifyPersonInfoActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.Accounts.Account;
import backend.Response;

/** Booking: each test books slots no other test books, so the numbers left are known. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/**
	 * Computed once from the system date when the class loads, in ISO yyyy-MM-dd form, which is
	 * how schedule rows and slot titles show the date.
	 */
	static final String TOMORROW = LocalDate.now().plusDays(1).toString();

	@Before
	public void setUp() {
		Robo.backend();
	}

	static Account account(String idCard) {
		Account a = new Account();
		// The user name is "b" plus the first 8 hex characters of a random UUID, so accounts made
		// in one run get distinct names while sharing password, phone and birthday; only the id
		// card is chosen by the caller.
		a.userName = "b" + UUID.randomUUID().toString().substring(0, 8);
		a.password = "pw1234";
		a.idCard = idCard;
		a.phone = "13900001111";
		a.birthDay = "1980-05-06";
		// Returns whatever Accounts.add returns for the filled account.
		return Accounts.add(a);
	}

	/** Fills and sends the login screen the intent opens; it closes once logged in. */
	static void logIn(Intent loginIntent, Account a) {
		LoginActivity login = Robo.launch(loginIntent);
		((EditText) login.findViewById(R.id.username)).setText(a.userName);
		((EditText) login.findViewById(R.id.password)).setText(a.password);
		login.findViewById(R.id.login).performClick();
		// A successful login is recognised by the login activity finishing itself.
		Robo.waitFor(login::isFinishing);
	}

	static void logIn(Account a) {
		// Used when no screen asked for the login: starts LoginActivity directly from the
		// application context.
		logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), a);
	}

	/** A call to the stand-in with plain parameters, answer decrypted. */
	static String call(String pathAndQuery) throws Exception {
		// Prefixes the fixed API host to the given path and query; the body is read as UTF-8 and
		// passed through Encrpt.decryptStr before it is returned.
		try (InputStream in = new URL("http://api.example" + pathAndQuery).openStream()) {
			return Encrpt.decryptStr(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** One text of every row of the list (after its header), once the rows have arrived. */
	public static List<String> rows(ListView list, int textIndex) {
		// Waits until the adapter exists and has more positions than header views, meaning at
		// least one data row. Each row is then built fresh with getView(i, null, list) and
		// flattened by texts, so textIndex picks the row's n-th TextView; an index past a row's
		// TextViews throws IndexOutOfBoundsException.
		Robo.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
			out.add(texts(list.getAdapter().getView(i, null, list)).get(textIndex));
		return out;
	}

	/** The texts of the view's TextViews, depth first, radio buttons left out. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// CompoundButton extends TextView, so it must be tested first or radio buttons and check
		// boxes would add their labels.
		if (v instanceof CompoundButton)
			return out;
		// A ViewGroup is walked child by child in index order; a view that is neither, such as an
		// ImageView, adds nothing.
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	static void click(ListView list, int position) {
		// Unlike the calls with a null view elsewhere, a freshly built row view is passed as the
		// clicked view, with the position also used as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	public static String title(Activity a) {
		// Throws ClassCastException if R.id.title is not a TextView, and NullPointerException if
		// the activity has no such view.
		return ((TextView) a.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void bookFromHomeTabThroughLoginTakesASlot() {
		// A full 18-character id card, unlike the 10-character one used later to reach the
		// incomplete-id prompt.
		Account a = account("320502198005061234");
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(R.id.appoint).performClick();
		DepartChooseActivity choose = Robo.launch(Robo.nextStarted());
		// The right-hand button opens the registration notes, whose text must equal the notes
		// string resource.
		choose.findViewById(R.id.rightpress).performClick();
		RegisterAttentionActivity notes = Robo.launch(Robo.nextStarted());
		assertEquals(notes.getString(R.string.notes_for_registration), ((TextView) notes.findViewById(R.id.textview)).getText().toString());

		// The chooser holds four lists, types and names on the left and on the right, each loaded
		// with its own department set and checked separately.
		ListView types = ((DepartmentTypeFragment) choose.getSupportFragmentManager().findFragmentById(R.id.department_type)).getCustomListView();
		ListView names = ((DepartmentNameFragment) choose.getSupportFragmentManager().findFragmentById(R.id.department_name)).getCustomListView();
		ListView rightTypes = ((DepartmentTypeRightFragment) choose.getSupportFragmentManager().findFragmentById(R.id.department_typeright)).getCustomListView();
		ListView rightNames = ((DepartmentNameRightFragment) choose.getSupportFragmentManager().findFragmentById(R.id.department_nameright)).getCustomListView();
		assertEquals(Arrays.asList("内科", "外科", "妇儿科"), rows(types, 0));
		assertEquals(Arrays.asList("心血管内科", "消化内科", "呼吸内科"), rows(names, 0));
		assertEquals(Arrays.asList("内科", "外科", "五官科"), rows(rightTypes, 0));
		assertEquals(Arrays.asList("心血管内科", "内分泌科"), rows(rightNames, 0));
		// Clicking type 1 swaps the name list; clicking type 0 restores the first type so that
		// names position 0 is again the first department.
		click(types, 1);
		assertEquals(Arrays.asList("普通外科", "骨科"), rows(names, 0));
		click(types, 0);

		click(names, 0);
		SectionActivity section = Robo.launch(Robo.nextStarted());
		assertEquals("心血管内科", title(section));
		ListView experts = (ListView) section.findViewById(R.id.customlistview);
		assertEquals(Arrays.asList("林文山", "陈雅琴"), rows(experts, 0));
		assertEquals(Arrays.asList("主任医师", "副主任医师"), rows(experts, 1));
		click(experts, 0);

		ExpertDetialActivity expert = Robo.launch(Robo.nextStarted());
		assertEquals("林文山", title(expert));
		ListView days = (ListView) expert.findViewById(R.id.customlistview);
		// Three schedule rows; the second starts with tomorrow's date and ends with a fixed
		// suffix.
		List<String> schedule = rows(days, 0);
		assertEquals(3, schedule.size());
		assertTrue(schedule.get(1), schedule.get(1).startsWith(TOMORROW) && schedule.get(1).endsWith("上午"));
		// selector_b switches the list to other rows, read here at text index 1; selector_a
		// switches back so the schedule rows can be tapped.
		expert.findViewById(R.id.selector_b).performClick();
		assertEquals(Arrays.asList("冠心病、高血压及心律失常的诊治", "从事心血管内科临床工作三十年，曾赴外进修介入治疗。"), rows(days, 1));
		expert.findViewById(R.id.selector_a).performClick();

		// Logged out, the tap on a day starts the login screen instead of the slots; after logIn
		// the same tap opens the slot screen.
		click(days, 2);
		logIn(Robo.nextStarted(), a);
		click(days, 2);
		// The intent is kept so the slot screen can be relaunched afterwards and its counts read
		// again.
		Intent slotsIntent = Robo.nextStarted();
		ExpertScheduleActivity slots = Robo.launch(slotsIntent);
		assertEquals(TOMORROW, title(slots));
		ListView list = (ListView) slots.findViewById(R.id.customlistview);
		// Four slots with 3, 0, 2 and 1 left, read at text index 2.
		assertEquals(Arrays.asList("余号：3", "余号：0", "余号：2", "余号：1"), rows(list, 2));
		// The latest dialog before tapping the slot with 0 left must still be the latest
		// afterwards, so a full slot opens no confirmation.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		click(list, 1);
		assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
		click(list, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Slot 0 asks for confirmation naming its time range; the positive button books it and the
		// screen finishes.
		assertTrue(shadowOf(confirm).getMessage().toString().contains("08:00~08:30"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Robo.waitFor(slots::isFinishing);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

		ListView again = (ListView) Robo.<ExpertScheduleActivity>launch(slotsIntent).findViewById(R.id.customlistview);
		// Relaunched from the saved intent, slot 0 is down from 3 to 2 and the other counts are
		// unchanged.
		assertEquals(Arrays.asList("余号：2", "余号：0", "余号：2", "余号：1"), rows(again, 2));
	}

	@Test
	public void departmentWithAnEmptyExpertListShowsTheEmptyView() {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(R.id.appoint).performClick();
		DepartChooseActivity choose = Robo.launch(Robo.nextStarted());
		ListView names = ((DepartmentNameFragment) choose.getSupportFragmentManager().findFragmentById(R.id.department_name)).getCustomListView();
		// Called only to wait for the names to load before clicking one.
		rows(names, 0);
		click(names, 2);
		Intent open = Robo.nextStarted();
		// While the section screen launches, the expert path answers the code 10000 with an empty
		// json array; the screen must show its empty view and stay open.
		Robo.answering("/v2/res/expert", r -> Response.encrypted("{\"code\":\"10000\",\"json\":[]}"), () -> {
			SectionActivity section = Robo.launch(open);
			Robo.waitFor(() -> section.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
			assertEquals("呼吸内科", title(section));
			assertFalse(section.isFinishing());
		});
	}

	@Test
	public void slotTapAsksForLoginThenAFullIdCardAndAStaleTokenIsRefused() {
		// Gson parses the single-quoted JSON leniently into a WorkTime two days ahead, which the
		// slot screen receives under key_1 alongside "2" under key_3, skipping the expert page.
		WorkTime day = new Gson().fromJson("{date:'" + LocalDate.now().plusDays(2) + "',section:'0103',doctor:'D204'}", WorkTime.class);
		Intent slotsIntent = ExpertsTest.screen(ExpertScheduleActivity.class, "classType", ExpertDetialActivity.class, "key_3", "2", "key_1", day);
		ExpertScheduleActivity slots = Robo.launch(slotsIntent);
		ListView list = (ListView) slots.findViewById(R.id.customlistview);
		assertEquals("余号：3", rows(list, 2).get(0));
		// Logged out, the tap starts the login screen.
		click(list, 0);
		Intent login = Robo.nextStarted();
		assertEquals(LoginActivity.class.getName(), ExpertsTest.component(login));
		// The 10-character id card logs in, but the next tap shows the complete-id toast and opens
		// ModifyPersonInfoActivity instead of booking.
		logIn(login, account("3205021980"));
		click(list, 0);
		assertEquals("请补全身份证信息方可预约挂号", ShadowToast.getTextOfLatestToast());
		assertEquals(ModifyPersonInfoActivity.class.getName(), ExpertsTest.component(Robo.nextStarted()));

		logIn(account("320502198005065678"));
		// The token the app saved under "token" in its shared preferences is revoked, so the
		// booking confirmed next is sent with that revoked token.
		Accounts.revoke(SharedPreferencesTool.getSharedPreferences(slots).getString("token", null));
		click(list, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Robo.waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the screen stays open and a relaunch still shows 3 left, so nothing
		// was booked.
		assertFalse(slots.isFinishing());
		assertEquals("余号：3", rows((ListView) Robo.<ExpertScheduleActivity>launch(slotsIntent).findViewById(R.id.customlistview), 2).get(0));
	}
}
