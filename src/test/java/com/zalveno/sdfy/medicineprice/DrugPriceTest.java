/*
 * Tests the drug price screens: the tool tab's first row opens the price screen, whose category
 * tree, western or Chinese after its button, leads to a drug list and a drug's detail, and whose
 * name search by button or keyboard leads to a result list. rows waits for a list's adapter and
 * reads one text view per row, and serves every list the tests open.
 */
package com.zalveno.sdfy.medicineprice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.Robo;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.medicineprice.activity.MedicalPriceActivity;
import com.zalveno.sdfy.medicineprice.activity.MedicialDetailActivity;
import com.zalveno.sdfy.medicineprice.activity.MedicialListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrugPriceTest {

	@Before
	public void setUp() {
		Robo.backend();
	}

	private MedicalPriceActivity open() {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(R.id.tool).performClick();
		// The tool list is filled on the main looper, so it is idled before row 0, 药品价格, is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) tab.findViewById(R.id.customlistview)).performItemClick(null, 0, 0);
		return Robo.launch(Robo.nextStarted());
	}

	/** Waits for the list's rows and returns the texts of the given view in each. */
	static List<String> rows(ListView list, int textId) {
		// Lists fill after launch; waiting for the adapter keeps them from being read early.
		Robo.waitFor(() -> list.getAdapter() != null);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		return out;
	}

	@Test
	public void categoryTreeListsItsDrugsAndADrugShowsItsDetail() {
		MedicalPriceActivity a = open();
		ExpandableListView tree = (ExpandableListView) a.findViewById(R.id.medicine_content);
		assertEquals("抗感染药物", tree.getExpandableListAdapter().getGroup(0));
		// Expanding group 1 collapses group 0, so one category is open at a time.
		tree.expandGroup(0);
		tree.expandGroup(1);
		assertFalse(tree.isGroupExpanded(0));
		assertTrue(tree.isGroupExpanded(1));

		// The chinese button swaps the tree to Chinese medicine categories, where group 1 is 清热剂.
		a.findViewById(R.id.chinese).performClick();
		assertEquals("清热剂", tree.getExpandableListAdapter().getGroup(1));
		// The child view is itself the TextView, and clicking it opens that subcategory's drug
		// list.
		View child = tree.getExpandableListAdapter().getChildView(1, 1, false, null, tree);
		assertEquals("清热解毒", ((TextView) child).getText().toString());
		child.performClick();
		MedicialListActivity list = Robo.launch(Robo.nextStarted());
		assertEquals("清热解毒", ((TextView) list.findViewById(R.id.title)).getText().toString());
		assertEquals(Arrays.asList("板蓝根颗粒", "双黄连口服液"), rows(list.listview, R.id.service_result_name));
		// The view with id service_result_price holds each drug's maker.
		assertEquals(Arrays.asList("南山中药厂", "北岭药业公司"), rows(list.listview, R.id.service_result_price));

		list.listview.performItemClick(null, 1, 1);
		MedicialDetailActivity detail = Robo.launch(Robo.nextStarted());
		assertEquals("双黄连口服液", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		// The detail screen has one label and value row per field, 15 in all; row 9 is the highest
		// retail price and row 13 the maker.
		List<String> labels = rows(detail.listview, R.id.service_project), values = rows(detail.listview, R.id.service_content);
		assertEquals(15, labels.size());
		assertEquals("最高零售价", labels.get(9));
		assertEquals("19.60", values.get(9));
		assertEquals("北岭药业公司", values.get(13));
	}

	@Test
	public void nameSearchByButtonAndByKeyboardListsMatchingDrugs() {
		MedicalPriceActivity a = open();
		EditText name = (EditText) a.findViewById(R.id.medicine_name);
		a.findViewById(R.id.medicine_search).performClick();
		// An empty name gives a toast and starts no screen.
		assertEquals("请输入药品名称", ShadowToast.getTextOfLatestToast());

		// The trailing space does not stop the match; both 头孢 drugs are listed under the title
		// 搜索结果.
		name.setText("头孢 ");
		a.findViewById(R.id.medicine_search).performClick();
		MedicialListActivity list = Robo.launch(Robo.nextStarted());
		assertEquals("搜索结果", ((TextView) list.findViewById(R.id.title)).getText().toString());
		assertEquals(Arrays.asList("头孢氨苄胶囊", "头孢克肟片"), rows(list.listview, R.id.service_result_name));

		name.setText("颗粒");
		// The keyboard search action runs the same search as the button.
		name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		list = Robo.launch(Robo.nextStarted());
		assertEquals(Arrays.asList("感冒清热颗粒", "板蓝根颗粒"), rows(list.listview, R.id.service_result_name));
	}
}
