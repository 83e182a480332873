/*
 * Covers the triage flow under Robolectric. Taps on the triage screen's body map pick a part and
 * start the part chooser, which lists sub-parts; a sub-part's symptoms page in on pull-up, and a
 * symptom opens its illnesses. Touches are built as MotionEvents through touch, which drag and
 * pullUp use. part reads the picked part from the started intent's bundle, and rows flattens list
 * rows without footers. One test switches to https-only mid-way so a page request fails, then
 * calls Robo.backend again and pulls a second time.
 */
package com.zalveno.sdfy.triage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.Robo;
import com.zalveno.sdfy.common.model.BundleParam;
import com.zalveno.sdfy.common.view.RefreshableView;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.triage.activity.ChooseBodyActivity;
import com.zalveno.sdfy.triage.activity.IntelligentTriageActivity;
import com.zalveno.sdfy.triage.activity.SickActivity;
import com.zalveno.sdfy.triage.activity.SymptionActivity;
import com.zalveno.sdfy.user.LoginTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TriageTest {

	@Before
	public void setUp() {
		Robo.backend();
	}

	private static IntelligentTriageActivity open() {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(R.id.triage).performClick();
		return Robo.launch(Robo.nextStarted());
	}

	/**
	 * Down time and event time are both the current uptime. The event is recycled after dispatch,
	 * so no caller may keep it.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Presses the body map at (x, y), moves and releases at (toX, toY); returns the started intent or null. */
	private static Intent drag(IntelligentTriageActivity a, float x, float y, float toX, float toY) {
		// The two MOVE steps, to the midpoint and then to the end, give the map a motion to
		// measure; equal start and end make a tap. getNextStartedActivity consumes the intent, so
		// each drag sees only what it started, or null.
		View map = a.findViewById(R.id.background);
		touch(map, MotionEvent.ACTION_DOWN, x, y);
		touch(map, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
		touch(map, MotionEvent.ACTION_MOVE, toX, toY);
		touch(map, MotionEvent.ACTION_UP, toX, toY);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String part(Intent i) {
		// Unwraps the BundleParam serialized inside the bundle extra and reads the part name from
		// its map. A null intent, as from a drag that started nothing, fails here with a null
		// pointer.
		Map<String, Object> m = ((BundleParam) i.getBundleExtra("com.zalveno.sdfy.bundle").getSerializable("com.zalveno.sdfy.serializable")).getMap();
		return (String) m.get("com.zalveno.sdfy.common.model.constant.key_1");
	}

	/** Texts of each row's TextViews joined by "|", once the list holds at least min rows. */
	private static List<String> rows(ListView list, int min) {
		// The adapter's count includes footer views, so they are subtracted both here and in the
		// loop. min lets a caller wait for a later page, e.g. 36 rows after the first 30.
		Robo.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() >= min);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder sb = new StringBuilder();
			// The loop runs only for ViewGroup rows. A row that is itself a TextView is taken
			// whole on the next line, and any other view yields an empty string.
			for (int c = 0; row instanceof ViewGroup && c < ((ViewGroup) row).getChildCount(); c++)
				sb.append(c == 0 ? "" : "|").append(((TextView) ((ViewGroup) row).getChildAt(c)).getText());
			out.add(row instanceof TextView ? ((TextView) row).getText().toString() : sb.toString());
		}
		return out;
	}

	private static void pullUp(ListView list) {
		// Selecting the last adapter position scrolls the list to its end, so the upward drag from
		// y 400 to 200 acts as a pull at the bottom.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		touch(list, MotionEvent.ACTION_DOWN, 100, 400);
		touch(list, MotionEvent.ACTION_MOVE, 100, 300);
		touch(list, MotionEvent.ACTION_UP, 100, 200);
	}

	@Test
	public void aPullThatFailsOnTheNetworkLoadsTheSamePageOnTheNextPull() throws Exception {
		// A tap at (160, 60) on the front figure picks the head part, as the second test asserts.
		ChooseBodyActivity body = Robo.launch(drag(open(), 160, 60, 160, 60));
		ListView parts = (ListView) body.findViewById(R.id.customlistview);
		// Called only to wait until the part list has rows before position 1 is clicked.
		rows(parts, 1);
		parts.performItemClick(null, 1, 1);
		SymptionActivity s = Robo.launch(Robo.nextStarted());
		ListView list = (ListView) s.findViewById(R.id.listview);
		assertEquals(30, rows(list, 30).size());
		// From here plain HTTP fails, so the pull's page request fails too; the test waits for the
		// network-error toast, then calls Robo.backend and pulls again.
		LoginTest.httpsOnly();
		pullUp(list);
		Robo.waitFor(() -> s.getString(R.string.networkerro).equals(ShadowToast.getTextOfLatestToast()));
		Robo.backend();
		pullUp(list);
		List<String> all = rows(list, 36);
		assertEquals(36, all.size());
		// Index 35 is the sixth row of the second page, which shows that the failed pull did not
		// skip or consume that page.
		assertEquals("头部抽痛|头部 · 头", all.get(35));
	}

	@Test
	public void aTapPicksThePartUnderItOnEachFigure() {
		IntelligentTriageActivity a = open();
		// (162, 61) is only a few pixels from the press and still counts as a tap, while the
		// 100-pixel move on the next line does not.
		assertEquals("头部", part(drag(a, 160, 60, 162, 61)));
		assertNull("a drag is no tap", drag(a, 160, 60, 260, 62));
		assertNull("off the body", drag(a, 5, 5, 5, 5));
		assertEquals("上肢", part(drag(a, 70, 200, 70, 200)));
		assertEquals("男性生殖", part(drag(a, 160, 290, 160, 290)));
		// turn shows the back figure, so the same point now picks a back-side part; change then
		// switches the figure and its label to the female one.
		a.findViewById(R.id.turn).performClick();
		assertEquals("腰部", part(drag(a, 160, 230, 160, 230)));
		a.findViewById(R.id.change).performClick();
		assertEquals("女", ((TextView) a.findViewById(R.id.change)).getText().toString());
		Intent woman = drag(a, 160, 290, 160, 290);
		assertEquals("女性生殖", part(woman));
		a.findViewById(R.id.turn).performClick();
		assertEquals("臀部", part(drag(a, 160, 290, 160, 290)));

		ChooseBodyActivity body = Robo.launch(woman);
		ListView parts = (ListView) body.findViewById(R.id.customlistview);
		assertEquals(Arrays.asList("女性生殖", "外阴", "阴道", "子宫", "卵巢"), rows(parts, 1));
		// Position 3 is the fourth row, whose symptoms are asserted below; row 0 repeats the part
		// itself.
		parts.performItemClick(null, 3, 3);
		SymptionActivity symptoms = Robo.launch(Robo.nextStarted());
		assertEquals(Arrays.asList("痛经|女性生殖 · 子宫", "月经不调|女性生殖 · 子宫"), rows((ListView) symptoms.findViewById(R.id.listview), 1));
	}

	@Test
	public void aSubPartPagesItsSymptomsOnPullUpAndASymptomListsItsIllnesses() {
		IntelligentTriageActivity a = open();
		ChooseBodyActivity body = Robo.launch(drag(a, 160, 60, 160, 60));
		ListView parts = (ListView) body.findViewById(R.id.customlistview);
		assertEquals("头", rows(parts, 1).get(1));
		parts.performItemClick(null, 1, 1);
		SymptionActivity s = Robo.launch(Robo.nextStarted());
		ListView list = (ListView) s.findViewById(R.id.listview);
		assertEquals(30, rows(list, 30).size());

		// Position 29 is the last of the first 30 rows, so the list sits at its end before the
		// pull.
		list.setSelection(29);
		shadowOf(Looper.getMainLooper()).idle();
		// The latch blocks a task on AsyncTask's serial executor, so tasks queued after it wait
		// until countDown. The 10-second await bounds the wait if the test fails first.
		CountDownLatch reply = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { // holds the next page's request until the footer was tapped
			try { reply.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new AssertionError(e); }
		});
		touch(list, MotionEvent.ACTION_DOWN, 100, 400);
		touch(list, MotionEvent.ACTION_MOVE, 100, 300);
		touch(list, MotionEvent.ACTION_UP, 100, 200);
		// Selecting the end again after the pull keeps the footer laid out, so its top and height
		// are valid for the tap below.
		list.setSelection(29);
		shadowOf(Looper.getMainLooper()).idle();
		View footer = ((RefreshableView) s.findViewById(R.id.refreshable_view)).getFooterView();
		assertSame(list, footer.getParent());
		// The tap lands on the middle of the footer while the next page is still held.
		touch(list, MotionEvent.ACTION_DOWN, 100, footer.getTop() + footer.getHeight() / 2);
		touch(list, MotionEvent.ACTION_UP, 100, footer.getTop() + footer.getHeight() / 2);
		// Runs one second of main-looper time so any click handling has happened before the check
		// that nothing started.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull("the loading footer is no symptom", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Releasing the latch lets the held request run; the list then reaches 36 rows and the
		// latest toast is the over string.
		reply.countDown();
		List<String> all = rows(list, 36);
		assertEquals(36, all.size());
		assertEquals("头部抽痛|头部 · 头", all.get(35));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.over), ShadowToast.getTextOfLatestToast());

		// Position 0 is the first symptom row, whose illnesses are listed next.
		list.performItemClick(null, 0, 0);
		SickActivity sick = Robo.launch(Robo.nextStarted());
		assertEquals(Arrays.asList("偏头痛|患病部位：头部|就诊科室：神经内科|反复发作的一侧或双侧搏动性头痛。",
				"紧张性头痛|患病部位：头部|就诊科室：神经内科|双侧压迫或紧箍样头痛。",
				"高血压|患病部位：全身|就诊科室：心血管内科|动脉血压持续升高。",
				"上呼吸道感染|患病部位：咽喉|就诊科室：呼吸内科|鼻腔、咽或喉部急性炎症。"),
				rows((ListView) sick.findViewById(R.id.listview), 1));
	}
}
