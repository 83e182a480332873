/*
 * Robolectric tests for the info screens reached from the home tab: the department list with its
 * detail page, two news lists with their article page, and the web guide page. Each test opens a
 * screen through fromHomeTab or an intent from ExpertsTest.screen, launches it with Robo.launch,
 * and reads it through the BookingTest helpers rows, texts and title. Refresh and paging are
 * driven by synthetic touch drags. Loading happens off the test's own steps, so every check is
 * preceded by Robo.waitFor or by idling the main looper. newsPagesUntilNoMore and opensArticle
 * hold the checks both news screens share.
 */
package com.zalveno.sdfy.news;

import static com.zalveno.sdfy.register.BookingTest.rows;
import static com.zalveno.sdfy.register.BookingTest.texts;
import static com.zalveno.sdfy.register.BookingTest.title;
import static com.zalveno.sdfy.register.ExpertsTest.component;
import static com.zalveno.sdfy.register.ExpertsTest.screen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.Robo;
import com.zalveno.sdfy.dept.activity.DepartDetailActivity;
import com.zalveno.sdfy.dept.activity.DepartmentActivity;
import com.zalveno.sdfy.guide.activity.HospitalGuideActivity;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.news.activity.HospitalNewsActivity;
import com.zalveno.sdfy.news.activity.NewsActivity;
import com.zalveno.sdfy.news.activity.NewsDetailActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import backend.Response;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	/**
	 * JUnit runs this before each test, so every screen below is launched only after
	 * Robo.backend() has been called.
	 */
	@Before
	public void setUp() {
		Robo.backend();
	}

	/**
	 * Builds a fresh TabActivity through its full setup lifecycle, clicks the view with the given
	 * id and returns the intent that click started, so callers can launch the same screen once or
	 * several times.
	 */
	static Intent fromHomeTab(int button) {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(button).performClick();
		return Robo.nextStarted();
	}

	/** A finger drag on the list from one height to another. */
	static void drag(ListView list, float fromY, float toY) {
		// The same timestamp is used as down time and event time for all three events of the
		// gesture.
		long t = SystemClock.uptimeMillis();
		// DOWN is placed at fromY and both MOVE and UP at toY, all at x = 10; a downward drag at
		// the top (100 to 400) is how these tests refresh, an upward one at the end (400 to 100)
		// is how they page.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, action == MotionEvent.ACTION_DOWN ? fromY : toY, 0));
	}

	/** Scrolls to the end of the list and pulls up: the list loads its next page. */
	static void pullUp(ListView list) {
		// Selecting the last adapter position, headers included, puts the list at its end; the
		// looper is idled so that selection is laid out before the upward drag arrives.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(list, 400, 100);
	}

	/**
	 * Walks the paging cycle: a first page of 25 rows, a pull-up that brings the count to 30 and
	 * shows the R.string.over toast, a pull-up that adds nothing, then a pull-down refresh back to
	 * 25 and a pull-up that reaches 30 again. The activity is passed only to look up the toast
	 * string.
	 */
	static void newsPagesUntilNoMore(Activity a, ListView list) {
		List<String> first = rows(list, 0);
		assertEquals(25, first.size());
		assertEquals("医院开展冬季流感疫苗接种", first.get(0));
		// Text index 1 of each row is its date.
		assertEquals("2024-09-25", rows(list, 1).get(0));
		pullUp(list);
		Robo.waitFor(() -> list.getAdapter().getCount() == 30);
		// The end-of-list toast already appears with the 30-row load, so that load is reported as
		// the last page.
		assertEquals(a.getString(R.string.over), ShadowToast.getTextOfLatestToast());
		assertEquals("医院开展世界高血压日义诊活动", rows(list, 0).get(29));
		pullUp(list);
		// Only the looper is idled here, not waited on, because the count is expected to stay at
		// 30.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30, list.getAdapter().getCount());
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// A refresh replaces the rows rather than appending: the count drops from 30 back to one
		// page of 25.
		drag(list, 100, 400);
		Robo.waitFor(() -> list.getAdapter().getCount() == 25);
		// Paging works again after the refresh, so the end-of-list state was reset by it.
		pullUp(list);
		Robo.waitFor(() -> list.getAdapter().getCount() == 30);
	}

	static void opensArticle(ListView list) {
		// Clicks adapter position 0 with a null view and id 0.
		list.performItemClick(null, 0, 0);
		NewsDetailActivity detail = Robo.launch(Robo.nextStarted());
		LinearLayout parent = (LinearLayout) detail.findViewById(R.id.newsdetail_parent);
		// The detail screen fills R.id.newsdetail_parent after launch, so the test waits for its
		// first child before reading.
		Robo.waitFor(() -> parent.getChildCount() > 0);
		// texts collects only TextViews, so the four texts and the two ImageViews at child indices
		// 3 and 4 are checked separately.
		List<String> texts = texts(parent);
		assertEquals(Arrays.asList("医院开展冬季流感疫苗接种", "院办", "09月25日（院办讯）医院开展冬季流感疫苗接种。",
				"活动中，医务人员为前来咨询的群众耐心解答问题，并发放健康宣传资料。"), texts);
		assertTrue(parent.getChildAt(3) instanceof ImageView && parent.getChildAt(4) instanceof ImageView);
	}

	@Test
	public void departmentsRefreshKeepTheListAndOpenTheDetail() {
		Intent open = fromHomeTab(R.id.depart);
		DepartmentActivity depts = Robo.launch(open);
		ListView list = (ListView) depts.findViewById(R.id.listview);
		// The department list loads 8 rows on first launch.
		assertEquals(8, rows(list, 0).size());
		// The adapter is captured before the pull-down so the refresh can be detected by a new
		// adapter object; the count alone would not change, as it stays 8.
		Object first = list.getAdapter();
		shadowOf(Looper.getMainLooper()).idle();
		drag(list, 100, 400);
		Robo.waitFor(() -> list.getAdapter() != first);
		assertEquals("心血管内科", rows(list, 0).get(0));
		// Text index 1 of a row is its description; trim drops surrounding whitespace before
		// comparing.
		assertEquals("消化内科设有消化内镜中心。\n\n开展无痛胃肠镜、内镜下息肉切除等诊疗项目。", rows(list, 1).get(1).trim());
		// The first child of R.id.refreshable_view serves as the refresh header; it being GONE
		// marks the end of a refresh attempt.
		View header = ((ViewGroup) depts.findViewById(R.id.refreshable_view)).getChildAt(0);
		boolean[] asked = new boolean[1];
		// The handler for the department path records that it was called and answers an encrypted
		// HTML body instead of list data; the flag keeps the wait from passing on a header that
		// was never shown.
		Robo.answering("/hostest/newapi/department.jsp", r -> {
			asked[0] = true;
			return Response.encrypted("<html>busy</html>");
		}, () -> {
			drag(list, 100, 400);
			Robo.waitFor(() -> asked[0] && header.getVisibility() == View.GONE);
		});
		// The failed refresh leaves the earlier 8 rows in place.
		assertEquals(8, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals("消化内科", title(Robo.launch(Robo.nextStarted())));

		// Relaunching from the same intent: only the looper is idled, with no wait, so the 8 rows
		// must be present once pending main-thread work has run.
		DepartmentActivity again = Robo.launch(open);
		ListView cached = (ListView) again.findViewById(R.id.listview);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, cached.getAdapter().getCount());
		// Position 7 is the last of the 8 departments.
		cached.performItemClick(null, 7, 7);
		DepartDetailActivity detail = Robo.launch(Robo.nextStarted());
		assertEquals("眼科", title(detail));
		ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.wv_dept_detail));
		// The department detail is given to the WebView with loadDataWithBaseURL and checked by a
		// fragment of its HTML.
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("开展白内障、青光眼及眼底病诊治，白内障复明手术成功率达98%。</p>"));
	}

	@Test
	public void newsListPagesToTheEndAndOpensAnArticle() {
		HospitalNewsActivity news = Robo.launch(fromHomeTab(R.id.news));
		// The list view is looked up only after a wait, as it is not there right after launch.
		Robo.waitFor(() -> news.findViewById(R.id.listview) != null);
		ListView list = (ListView) news.findViewById(R.id.listview);
		newsPagesUntilNoMore(news, list);
		opensArticle(list);
	}

	@Test
	public void recreatedNewsScreenShowsItsRowsOnce() {
		// Built through an ActivityController so the same activity can be recreated later in the
		// test.
		ActivityController<HospitalNewsActivity> news = Robolectric.buildActivity(HospitalNewsActivity.class,
				fromHomeTab(R.id.news)).setup();
		// Waits for the list and the full first page of 25 before recreating, so the recreate
		// happens after the first load finished.
		Robo.waitFor(() -> news.get().findViewById(R.id.listview) != null
				&& ((ListView) news.get().findViewById(R.id.listview)).getAdapter().getCount() == 25);
		news.recreate();
		Robo.waitFor(() -> news.get().findViewById(R.id.listview) != null);
		shadowOf(Looper.getMainLooper()).idle();
		// After recreate the list still holds 25 rows instead of showing the page twice.
		assertEquals(25, ((ListView) news.get().findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void olderNewsScreenPagesTheSameWay() {
		// NewsActivity is opened directly, with a classType extra naming TabActivity as the screen
		// it came from.
		NewsActivity news = Robo.launch(screen(NewsActivity.class, "classType", TabActivity.class));
		ListView list = (ListView) news.findViewById(R.id.listview);
		newsPagesUntilNoMore(news, list);
		opensArticle(list);
	}

	@Test
	public void guidePageLoadsAndBackWalksItsHistoryFirst() throws Exception {
		HospitalGuideActivity guide = Robo.launch(fromHomeTab(R.id.guide));
		WebView web = (WebView) ((android.view.ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		ShadowWebView shadow = shadowOf(web);
		// The guide loads its page by URL, which the shadow records as the last loaded URL.
		String url = shadow.getLastLoadedUrl();
		assertEquals("http://hosdata.example/hostest/desc/1000/jiuzhenzhinan.html", url);
		String page;
		// The page body is fetched separately over java.net.URL so a link can be taken out of it.
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(page, page.contains("就诊指南"));
		// (?s) lets . cross line ends and the greedy .* picks the last href value in the page; new
		// URL(base, href) resolves it against the guide URL, so a relative href becomes absolute.
		String link = new URL(new URL(url), page.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1")).toString();
		// History entries are pushed by hand so the back key has a page to go back to.
		shadow.pushEntryToHistory(url);
		// The client must claim the link by returning true and load it into the same WebView
		// itself.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(link);

		// The first back press steps back in the WebView history, one goBack landing on the guide
		// URL; the second, with no history left, leaves the guide and starts TabActivity.
		KeyEvent backKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		guide.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(url, web.getOriginalUrl());
		guide.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
		assertEquals(TabActivity.class.getName(), component(Robo.nextStarted()));
	}

	@Test
	public void guideLoadingDialogGoesWithItsPageAndTheScreen() {
		ActivityController<HospitalGuideActivity> c = Robolectric.buildActivity(HospitalGuideActivity.class, fromHomeTab(R.id.guide)).setup();
		WebView web = (WebView) ((android.view.ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Calling the client's onPageStarted directly stands for two page loads in a row: each
		// start shows a new dialog and dismisses the previous one.
		client.onPageStarted(web, "http://hosdata.example/hostest/desc/1000/jiuzhenzhinan.html", null);
		Dialog first = ShadowDialog.getLatestDialog();
		client.onPageStarted(web, "http://hosdata.example/hostest/desc/1000/liucheng.html", null);
		Dialog second = ShadowDialog.getLatestDialog();
		assertNotSame(first, second);
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		// Tearing the screen down must also dismiss the dialog still showing.
		c.pause().stop().destroy();
		assertFalse(second.isShowing());
	}
}
