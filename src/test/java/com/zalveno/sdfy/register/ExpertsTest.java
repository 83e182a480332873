/*
 * Robolectric tests for the expert screens: the recommended strip on the home tab, the expert
 * introduction grouped by department, the older department picker and the booking receipt with its
 * link to the user's reservations. It also provides screen, which builds an intent the way the
 * app's screens pass extras, and component, which the other test classes use to check which
 * activity an intent starts. Each test drives the UI, launches the intent from Robo.nextStarted
 * and reads lists through the BookingTest helpers.
 */
package com.zalveno.sdfy.register;

import static com.zalveno.sdfy.register.BookingTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.google.gson.Gson;
import com.zalveno.sdfy.R;
import com.zalveno.sdfy.Robo;
import com.zalveno.sdfy.common.model.BundleParam;
import com.zalveno.sdfy.expert.activity.ExpertActivity;
import com.zalveno.sdfy.expert.activity.ExpertDetialActivity;
import com.zalveno.sdfy.expert.activity.ExpertScheduleActivity;
import com.zalveno.sdfy.expert.activity.ResultDisplayActivity;
import com.zalveno.sdfy.expert.model.Order;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.register.activity.DepartmentChooseActivity;
import com.zalveno.sdfy.register.activity.RegisterAttentionActivity;
import com.zalveno.sdfy.register.activity.SectionActivity;
import com.zalveno.sdfy.register.fragment.DepartmentNameFragment;
import com.zalveno.sdfy.register.fragment.DepartmentTypeFragment;
import com.zalveno.sdfy.reservation.activity.ReservationListActivity;
import com.zalveno.sdfy.user.activity.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Accounts.Account;

@RunWith(RobolectricTestRunner.class)
public class ExpertsTest {

	@Before
	public void setUp() {
		Robo.backend();
	}

	/** An intent carrying the extras as the app's screens pass them (keys under common.model.constant). */
	public static Intent screen(Class<?> type, Object... keysAndValues) {
		// Each key gets the constant-class prefix and is paired with the following value in a map,
		// which BundleParam.convert turns into one Serializable stored in a Bundle that becomes
		// the intent's bundle extra. Arguments must alternate key and value: an odd count throws
		// ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
		Map<String, Object> m = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put("com.zalveno.sdfy.common.model.constant." + keysAndValues[i], keysAndValues[i + 1]);
		Bundle b = new Bundle();
		b.putSerializable("com.zalveno.sdfy.serializable", new BundleParam().convert(m));
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("com.zalveno.sdfy.bundle", b);
	}

	public static String component(Intent i) {
		// Throws NullPointerException for an intent with no explicit component.
		return i.getComponent().getClassName();
	}

	@Test
	public void recommendedExpertOnHomeTabOpensTheExpertPage() {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		HorizontalListView strip = (HorizontalListView) tab.findViewById(R.id.doclistview);
		List<String> names = new ArrayList<>();
		// The strip's adapter can exist before its texts are filled, so names are rebuilt from
		// fresh views on every poll until the first is non-empty; clearing first stops earlier
		// polls from piling up.
		Robo.waitFor(() -> {
			names.clear();
			for (int i = 0; i < strip.getAdapter().getCount(); i++)
				names.add(((TextView) strip.getAdapter().getView(i, null, strip).findViewById(R.id.doctitle)).getText().toString());
			return !names.get(0).isEmpty();
		});
		assertEquals(Arrays.asList("林文山", "郑海涛", "许志刚", "罗静怡"), names);
		// Position 2 is the third recommended expert.
		strip.performItemClick(null, 2, 2);
		ExpertDetialActivity expert = Robo.launch(Robo.nextStarted());
		assertEquals("许志刚", title(expert));
		List<String> days = rows((ListView) expert.findViewById(R.id.customlistview), 0);
		// This expert has two schedule days, the first one tomorrow.
		assertEquals(2, days.size());
		assertTrue(days.get(0), days.get(0).startsWith(TOMORROW) && days.get(0).endsWith("上午"));
	}

	@Test
	public void expertIntroductionGroupsExpertsAndAChildLeadsToItsSlots() {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(R.id.expertintro).performClick();
		ExpertActivity list = Robo.launch(Robo.nextStarted());
		ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.ex_ListView);
		Robo.waitFor(() -> groups.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		List<String> names = new ArrayList<>();
		// For each group the group view's first text and its first child's first text are joined
		// with a colon, giving one entry per department with its first expert.
		for (int g = 0; g < adapter.getGroupCount(); g++)
			names.add(texts(adapter.getGroupView(g, false, null, groups)).get(0) + ":"
					+ texts(adapter.getChildView(g, 0, true, null, groups)).get(0));
		assertEquals(Arrays.asList("心血管内科:许志刚", "内分泌科:冯丽娟", "泌尿外科:曹永胜", "眼科:罗静怡"), names);
		// Clicking the built child view of group 1 opens that expert.
		adapter.getChildView(1, 0, true, null, groups).performClick();

		ExpertDetialActivity expert = Robo.launch(Robo.nextStarted());
		assertEquals("冯丽娟", title(expert));
		ListView rows = (ListView) expert.findViewById(R.id.customlistview);
		assertEquals(Arrays.asList("糖尿病、甲状腺疾病", "内分泌科副主任医师。"), rows(rows, 1));
		expert.findViewById(R.id.selector_b).performClick();
		// After selector_b the list holds a single data row; click below uses adapter position 1,
		// header views counted.
		assertEquals(1, rows(rows, 0).size());
		click(rows, 1);
		Intent login = Robo.nextStarted();
		assertEquals(LoginActivity.class.getName(), component(login));
		// Logged out, the row tap starts the login screen; after logIn the same tap opens the
		// slots.
		logIn(login, account("320502196602021111"));
		click(rows, 1);
		ExpertScheduleActivity slots = Robo.launch(Robo.nextStarted());
		assertEquals(Arrays.asList("余号：3", "余号：0", "余号：2", "余号：1"), rows((ListView) slots.findViewById(R.id.customlistview), 2));
	}

	@Test
	public void olderDepartmentPickerListsTheMainCampus() {
		DepartmentChooseActivity choose = Robo.launch(screen(DepartmentChooseActivity.class, "classType", TabActivity.class));
		ListView types = ((DepartmentTypeFragment) choose.getSupportFragmentManager().findFragmentById(R.id.department_type)).getCustomListView();
		ListView names = ((DepartmentNameFragment) choose.getSupportFragmentManager().findFragmentById(R.id.department_name)).getCustomListView();
		assertEquals(Arrays.asList("内科", "外科", "妇儿科"), rows(types, 0));
		// Type 2 swaps the name list to its two departments; name 1 opens a section with one
		// expert.
		click(types, 2);
		assertEquals(Arrays.asList("妇科", "儿科"), rows(names, 0));
		click(names, 1);
		SectionActivity section = Robo.launch(Robo.nextStarted());
		assertEquals(Arrays.asList("何晓东"), rows((ListView) section.findViewById(R.id.customlistview), 0));
		// rightpress starts the registration notes, checked by component only.
		choose.findViewById(R.id.rightpress).performClick();
		assertEquals(RegisterAttentionActivity.class.getName(), component(Robo.nextStarted()));
	}

	@Test
	public void bookingReceiptShowsTheOrderAndOpensTheReservationList() throws Exception {
		// Gson fills an Order from lenient JSON; the receipt pairs six labels at text 0 with the
		// order's six values at text 1 in the same order.
		Order order = new Gson().fromJson("{verification:'581234',number:'3',sectionName:'骨科',doctorName:'郑海涛',"
				+ "date:'" + TOMORROW + "',cost:'12.00'}", Order.class);
		ResultDisplayActivity receipt = Robo.launch(screen(ResultDisplayActivity.class, "classType", TabActivity.class, "key_1", order));
		ListView list = (ListView) receipt.findViewById(R.id.display_list);
		assertEquals(Arrays.asList("取号验证码", "就诊序号", "挂号科室", "医生姓名", "就诊日期", "挂号费用"), rows(list, 0));
		assertEquals(Arrays.asList("581234", "3", "骨科", "郑海涛", TOMORROW, "12.00"), rows(list, 1));

		// Logged out, reservation starts the login screen; the new account first gets one booking
		// through MyBookingsTest.book, so after login the list shows exactly that booking.
		receipt.findViewById(R.id.reservation).performClick();
		Intent login = Robo.nextStarted();
		assertEquals(LoginActivity.class.getName(), component(login));
		Account a = account("320502198808083333");
		MyBookingsTest.book(a, "2", "D207", TOMORROW, "15:00");
		logIn(login, a);
		receipt.findViewById(R.id.reservation).performClick();
		ReservationListActivity mine = Robo.launch(Robo.nextStarted());
		assertEquals(Arrays.asList("吴秀兰"), rows((ListView) mine.findViewById(R.id.customlistview), 0));
		assertEquals(Arrays.asList(TOMORROW), rows((ListView) mine.findViewById(R.id.customlistview), 1));

		// complete returns to the home tab with FLAG_ACTIVITY_CLEAR_TOP set, which clears the
		// screens above an existing TabActivity.
		receipt.findViewById(R.id.complete).performClick();
		Intent back = Robo.nextStarted();
		assertEquals(TabActivity.class.getName(), component(back));
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
