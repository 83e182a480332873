/*
 * Drives the service-price lookup under Robolectric. The path runs from the tab screen's tool
 * entry into the choose screen, then searches by name, first with the default type and then with a
 * type picked on a wheel popup, and ends on one result's detail screen. Each search goes through
 * search, which types the name, clicks search and launches the started result activity. rows
 * flattens any list into "left|right" strings for comparison.
 */
package com.zalveno.sdfy.serviceprice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.Robo;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.serviceprice.activity.ServiceChooseActivity;
import com.zalveno.sdfy.serviceprice.activity.ServiceDetailActivity;
import com.zalveno.sdfy.serviceprice.activity.ServiceResultActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicePriceTest {

	@Before
	public void setUp() {
		Robo.backend();
	}

	/** Row texts (each row's two TextViews joined by "|") once the list has its adapter. */
	private static List<String> rows(ListView list) {
		// getAdapter is read only after this condition holds; reading it earlier could return
		// null, and getCount would then fail.
		Robo.waitFor(() -> list.getAdapter() != null);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with a null convertView and cast to a ViewGroup whose first
			// two children are TextViews, so a row with any other layout fails the cast.
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.getChildAt(0)).getText() + "|" + ((TextView) row.getChildAt(1)).getText());
		}
		return out;
	}

	/**
	 * The same choose activity is reused for every search, so a type picked on its wheel earlier
	 * is still in effect for later searches.
	 */
	private static ServiceResultActivity search(ServiceChooseActivity a, String name) {
		((EditText) a.findViewById(R.id.service_name)).setText(name);
		a.findViewById(R.id.service_search).performClick();
		return Robo.launch(Robo.nextStarted());
	}

	@Test
	public void nameAndWheelTypeListServicesWithPriceAndAServiceShowsItsDetail() {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(R.id.tool).performClick();
		// Running the main looper's posted work puts the tool screen's list in place before the
		// item click.
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) tab.findViewById(R.id.customlistview)).performItemClick(null, 1, 1);
		ServiceChooseActivity a = Robo.launch(Robo.nextStarted());
		TextView type = (TextView) a.findViewById(R.id.service_type);
		assertEquals("全部", type.getText().toString());
		assertEquals(Arrays.asList("清创缝合术|价格(元/次): 无"), rows(search(a, "清创").listview));

		type.performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		WheelView wheel = (WheelView) pw.getContentView().findViewById(R.id.service_type_wv);
		// The wheel moves to item 3, but cancel must leave the label at its old text; only the
		// sure button applies the wheel's current item, as the steps with item 2 show.
		wheel.setCurrentItem(3);
		pw.getContentView().findViewById(R.id.cancel).performClick();
		assertEquals("全部", type.getText().toString());
		type.performClick();
		wheel.setCurrentItem(2);
		pw.getContentView().findViewById(R.id.sure).performClick();
		assertFalse(pw.isShowing());
		assertEquals("医技诊疗类", type.getText().toString());

		ServiceResultActivity result = search(a, "检查");
		assertEquals(Arrays.asList("彩色多普勒超声常规检查|价格(元/次):80.00", "血常规检查|价格(元/次):15.00"), rows(result.listview));
		// Position 1 is the second result row, the blood test, whose detail fields are asserted
		// next.
		result.listview.performItemClick(null, 1, 1);
		ServiceDetailActivity detail = Robo.launch(Robo.nextStarted());
		assertEquals("血常规检查", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals(Arrays.asList("医疗服务编号|250101015", "项目名称|血常规检查", "计价单位|次", "价格(元)|15.00",
				"项目内涵|采血、自动分析", "除外内容|采血针", "说明|"), rows(detail.listview));
	}
}
