/*
 * Robolectric tests that run the Q&A screens against the backend installed by Robo.backend()
 * before each test: the public list in the tab, a thread with its replies, asking a question, and
 * the user's own question list. Each test builds real activities, follows started intents through
 * the Robo helpers, and checks both the rendered rows and the data the backend stored, fetched
 * over plain HTTP. login() creates a fresh account and signs in through the login screen, leaving
 * uid, token and name set, so tests that make direct requests must call it first. List paging is
 * driven by synthetic touch drags and measured by rows(), which leaves out footer views.
 */
package com.zalveno.sdfy.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalveno.sdfy.R;
import com.zalveno.sdfy.Robo;
import com.zalveno.sdfy.common.model.BundleParam;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.communication.activity.AskQuestionActivity;
import com.zalveno.sdfy.communication.activity.CommunicationDetailActivity;
import com.zalveno.sdfy.communication.activity.QuestionListActivity;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.main.model.Communication;
import com.zalveno.sdfy.user.activity.LoginActivity;
import com.zalveno.sdfy.user.LoginTest;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.Accounts.Account;

/** The public Q&A list, threads and replies, asking, my questions. */
@RunWith(RobolectricTestRunner.class)
public class QaTest {

	/**
	 * Application context, set in setUp before each test.
	 */
	private Context app;
	/**
	 * Filled only by login(): uid from the added account, token read from shared preferences after
	 * the login, and name as the nickname shown on the user's own posts and replies.
	 */
	private String uid, token, name;

	@Before
	public void setUp() {
		// Reinstalling the backend for each test also restores requests after a test that made
		// them fail.
		Robo.backend();
		app = RuntimeEnvironment.getApplication();
	}

	/** A new account logged in through the login screen. */
	private void login() {
		Account a = new Account();
		// A random eight-character suffix gives each run a distinct user name.
		a.userName = "qa" + UUID.randomUUID().toString().substring(0, 8);
		a.password = "secret1";
		// The nickname is also kept in name so tests can look for it in rows this user posted.
		a.nickName = name = "患者" + a.userName;
		a.idCard = "320102199001011234";
		// uid comes from the stored account; the token only exists after the login below.
		uid = Accounts.add(a).uid;
		LoginActivity login = Robo.launch(new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.username)).setText(a.userName);
		((EditText) login.findViewById(R.id.password)).setText(a.password);
		login.findViewById(R.id.login).performClick();
		// The login screen finishing marks a successful login; if it never finishes, waitFor gives
		// up after 15 seconds.
		Robo.waitFor(login::isFinishing);
		// If no token was stored this is null, and the string concatenation in later direct
		// requests then sends the literal text null.
		token = SharedPreferencesTool.getSharedPreferences(app).getString(Constant.TOKEN, null);
	}

	private static String get(String url) throws Exception {
		// Plain GET through URL.openStream; the body is decoded as UTF-8, and the stream is closed
		// by try-with-resources.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String enc(String s) throws Exception {
		// Chinese titles and content must be URL-encoded before going into the query string.
		return URLEncoder.encode(s, "UTF-8");
	}

	/** The stand-in's thread of a question. */
	private static JsonObject thread(String id) throws Exception {
		// The detail answer is a JSON array whose first element is the thread, with title, content
		// and a reply array as used below.
		return JsonParser.parseString(get(Constant.CUMMUNICATION + "?act=detail&id=" + id)).getAsJsonArray().get(0)
				.getAsJsonObject();
	}

	/** Asks straight at the stand-in as the logged-in user. */
	private void ask(String title) throws Exception {
		get(Constant.ADDQUESTION + "?uid=" + uid + "&token=" + token + "&title=" + enc(title) + "&content="
				+ enc(title + "的详细描述"));
	}

	private static int rows(ListView lv) {
		// Footer views are subtracted so the count matches data rows; for example, 21 adapter
		// items with one footer give 20. A list with no adapter yet counts as 0, so waits can poll
		// before the first load.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	private static String row(ListView lv, int i) {
		// Renders row i fresh with no recycled view and dumps its visible view tree, so text
		// checks see what that row shows.
		return Robo.screen(lv.getAdapter().getView(i, null, lv));
	}

	private static Communication item(ListView lv, int i) {
		// The list's data items are Communication objects, cast directly.
		return (Communication) lv.getItemAtPosition(i);
	}

	/** A finger put down low on the list, moved by dy and lifted (negative: up, loads more; positive: down, refreshes). */
	private static void drag(ListView lv, float dy) {
		// A tall exact layout of 480 by 100000 makes the list lay out its rows, so the touch
		// events reach a laid-out view.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 100000);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=90000. With dy=-1000 it moves to 89000, and with dy=1000 to
		// 91000. All three events share downTime t, so they form one gesture.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 90000, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 90000 + dy, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 90000 + dy, 0));
	}

	/** Pulls up until the "no more" toast. */
	private static void loadToEnd(ListView lv, Context c) {
		// over is the toast text shown when no more pages exist.
		String over = c.getString(R.string.over);
		// Clearing earlier toasts stops an old over toast from ending the loop before any pull.
		ShadowToast.reset();
		while (!over.equals(ShadowToast.getTextOfLatestToast())) {
			int n = rows(lv);
			// Each pull waits for either more rows or the end toast; a pull that brings neither
			// fails in waitFor after 15 seconds.
			drag(lv, -1000);
			Robo.waitFor(() -> rows(lv) > n || over.equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	private TabActivity qaTab() {
		// Each call builds a new tab activity with its own list.
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		// Switching to the answer tab loads the public list into TabContent; waiting for at least
		// one row makes sure the first page arrived.
		tab.findViewById(R.id.answer).performClick();
		Robo.waitFor(() -> qaList(tab) != null && rows(qaList(tab)) > 0);
		return tab;
	}

	private static ListView qaList(Activity a) {
		View content = a.findViewById(R.id.TabContent);
		// Null before the tab content exists, which the waits treat as not ready yet.
		return content == null ? null : (ListView) content.findViewById(R.id.listview);
	}

	private static CommunicationDetailActivity open(ListView lv, int i) {
		// Passes the freshly rendered row as the clicked view, and i as both position and id.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		Intent intent = Robo.nextStarted();
		// Makes sure the row click opened the thread screen and not another activity.
		assertEquals(CommunicationDetailActivity.class.getName(), intent.getComponent().getClassName());
		CommunicationDetailActivity d = Robo.launch(intent);
		// Waits until at least the question row is shown.
		Robo.waitFor(() -> rows(detailList(d)) > 0);
		return d;
	}

	private static ListView detailList(Activity a) {
		return (ListView) a.findViewById(R.id.communication_list);
	}

	@Test
	public void publicListPagesToTheEndRefreshesAndOpensAThread() throws Exception {
		TabActivity tab = qaTab();
		ListView lv = qaList(tab);
		// The first page holds 20 rows.
		assertEquals(20, rows(lv));
		// The newest id predicts the whole list: after paging, the ids run newest, newest-1, and
		// so on down to 1, so the row count equals newest.
		int newest = Integer.parseInt(item(lv, 0).getId());
		assertTrue(row(lv, 0).contains(thread(String.valueOf(newest)).get("title").getAsString()));
		loadToEnd(lv, tab);
		assertEquals(newest, rows(lv));
		for (int i = 0; i < rows(lv); i++)
			assertEquals(String.valueOf(newest - i), item(lv, i).getId());

		// Row newest-3 holds id newest-(newest-3)=3, the thread fetched next; for example, with 45
		// questions, row 42 is id 3.
		CommunicationDetailActivity d = open(lv, newest - 3);
		ListView dl = detailList(d);
		JsonObject q = thread("3");
		JsonArray replies = q.getAsJsonArray("reply");
		// Row 0 is the question itself, then one row per reply, so 4 replies give 5 rows.
		assertEquals(1 + replies.size(), rows(dl));
		assertTrue(row(dl, 0).contains(q.get("title").getAsString()));
		assertTrue(row(dl, 0).contains(q.get("content").getAsString()));
		for (int i = 1; i <= replies.size(); i++) {
			String r = row(dl, i);
			// Replies are numbered by floor from 1 (row 1 shows 1楼), and each reply text is
			// followed directly by the introduce string.
			assertTrue(r, r.contains(i + "楼"));
			assertTrue(r, r.contains(replies.get(i - 1).getAsJsonObject().get("replyContent").getAsString()
					+ d.getString(R.string.introduce)));
		}

		// Pulling down refreshes the list back to one page of 20 that starts at the newest id;
		// pulling up again then loads past 20.
		drag(lv, 1000);
		Robo.waitFor(() -> rows(lv) == 20);
		assertEquals(String.valueOf(newest), item(lv, 0).getId());
		drag(lv, -1000);
		Robo.waitFor(() -> rows(lv) > 20);
	}

	@Test
	public void loadMoreFailedOnTheNetworkCanBeTriedAgain() throws Exception {
		ListView lv = qaList(qaTab());
		// After LoginTest.httpsOnly() the next page request fails, which shows as the network
		// error toast.
		LoginTest.httpsOnly();
		drag(lv, -1000);
		Robo.waitFor(() -> app.getString(R.string.networkerro).equals(ShadowToast.getTextOfLatestToast()));
		// With the backend reinstalled, the same pull now adds rows, so one failed load does not
		// block later ones.
		Robo.backend();
		drag(lv, -1000);
		Robo.waitFor(() -> rows(lv) > 20);
	}

	@Test
	public void replyIsStoredAndShownAndAnExpiredLoginOpensLogin() throws Exception {
		// A reply needs a logged-in account.
		login();
		TabActivity tab = qaTab();
		CommunicationDetailActivity d = open(qaList(tab), 0);
		// Row 0 of the tab list is the thread just opened, and its id is used to read back the
		// stored replies.
		String id = item(qaList(tab), 0).getId();
		EditText reply = (EditText) d.findViewById(R.id.reply);
		Button send = (Button) d.findViewById(R.id.submit);
		reply.setText("谢谢");
		// The two-character reply keeps send disabled, while the seven-character one enables it.
		assertFalse(send.isEnabled());
		reply.setText("谢谢医生的解答");
		assertTrue(send.isEnabled());
		int n = rows(detailList(d));
		send.performClick();
		// The new reply is added as row n, after the n rows that were there before.
		Robo.waitFor(() -> rows(detailList(d)) == n + 1);
		assertTrue(row(detailList(d), n).contains(name));
		assertTrue(row(detailList(d), n).contains("谢谢医生的解答"));
		// A successful send empties the input box.
		assertEquals("", reply.getText().toString());
		JsonArray replies = thread(id).getAsJsonArray("reply");
		// The backend stored the text as the thread's last reply.
		assertEquals("谢谢医生的解答", replies.get(replies.size() - 1).getAsJsonObject().get("replyContent").getAsString());

		// Writing OVERTIME as 1 makes the saved login count as expired, so the next send opens
		// login instead of posting.
		SharedPreferencesTool.getEditor(app).putLong(Constant.OVERTIME, 1).commit();
		reply.setText("还有一个问题");
		send.performClick();
		assertEquals(LoginActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
		// The n rows were 1 question plus n-1 replies, and the first reply made n replies; still n
		// means the second reply was not stored.
		assertEquals(n, thread(id).getAsJsonArray("reply").size());
	}

	@Test
	public void askFromTheTabShowsTheNewQuestionThere() throws Exception {
		login();
		TabActivity tab = qaTab();
		// With a login, the right button starts the ask screen for a result with request code 2.
		tab.findViewById(R.id.rightpress).performClick();
		IntentForResult started = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		// The ask screen is built from the captured intent, so its result can be handed back to
		// the tab later.
		AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class, started.intent).setup().get();
		EditText title = (EditText) ask.findViewById(R.id.question_title);
		EditText content = (EditText) ask.findViewById(R.id.question_content);
		View send = ask.findViewById(R.id.rightpress);
		title.setText("头疼");
		content.setText("最近一周经常头疼");
		send.performClick();
		// The two-character title 头疼 is refused with a toast naming the title field; the
		// one-character content 疼 is refused the same way for content.
		assertEquals("标题" + ask.getString(R.string.condition), ShadowToast.getTextOfLatestToast());
		String t = "头疼要做什么检查" + UUID.randomUUID().toString().substring(0, 4);
		title.setText(t);
		content.setText("疼");
		send.performClick();
		assertEquals("内容" + ask.getString(R.string.condition), ShadowToast.getTextOfLatestToast());
		content.setText("最近一周经常头疼，下午更明显");
		send.performClick();
		Robo.waitFor(ask::isFinishing);
		assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
		// The user's question list comes back encrypted and is decrypted with Encrpt before the
		// title is searched for.
		assertTrue(Encrpt.decryptStr(get(Constant.MYCUMMUNICATION + "?act=myQuest&since_id=0&uid=" + uid + "&token=" + token))
				.contains(t));

		// Handing the ask screen's result to the tab makes it reload, with the new question in row
		// 0 under the user's nickname.
		shadowOf(tab).receiveResult(started.intent, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
		Robo.waitFor(() -> qaList(tab) != null && rows(qaList(tab)) > 0 && t.equals(item(qaList(tab), 0).getTitle()));
		assertTrue(row(qaList(tab), 0).contains(name));
	}

	@Test
	public void askWithoutLoginOpensLogin() {
		// With no login in this test, asking opens the login screen instead.
		qaTab().findViewById(R.id.rightpress).performClick();
		assertEquals(LoginActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
	}

	@Test
	public void myQuestionsPageRefreshAndOpenTheirThread() throws Exception {
		login();
		// 21 questions is one more than a page of 20, so paging to the end adds exactly one row.
		for (int i = 1; i <= 21; i++)
			ask("我的问题" + i);
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(R.id.personal).performClick();
		Robo.waitFor(() -> tab.findViewById(R.id.xListView) != null);
		((ListView) tab.findViewById(R.id.xListView)).performItemClick(null, 3, 3);
		QuestionListActivity mine = Robo.launch(Robo.nextStarted());
		ListView lv = (ListView) mine.findViewById(R.id.listview);
		Robo.waitFor(() -> rows(lv) == 20);
		loadToEnd(lv, mine);
		assertEquals(21, rows(lv));
		for (int i = 0; i < 21; i++)
			assertEquals("我的问题" + (21 - i), item(lv, i).getTitle());

		ask("我的问题22");
		// Refreshing after a 22nd question resets the list to one page of 20 with question 22 on
		// top.
		drag(lv, 1000);
		Robo.waitFor(() -> "我的问题22".equals(item(lv, 0).getTitle()));
		assertEquals(20, rows(lv));
		// The thread's first row shows the content that ask() built as the title plus a fixed
		// suffix.
		assertTrue(row(detailList(open(lv, 0)), 0).contains("我的问题22的详细描述"));
	}

	@Test
	public void replyRefusedByTheServerShowsItsMessage() throws Exception {
		login();
		CommunicationDetailActivity d = open(qaList(qaTab()), 0);
		int n = rows(detailList(d));
		// The backend revokes the token while the app still holds it, so the server refuses the
		// reply.
		Accounts.revoke(token);
		((EditText) d.findViewById(R.id.reply)).setText("还在吗医生");
		d.findViewById(R.id.submit).performClick();
		// The toast shows the server's own message text.
		Robo.waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// No row is added when the reply is refused.
		assertEquals(n, rows(detailList(d)));
	}

	@Test
	public void unknownQuestionClosesItsThread() {
		Map<String, Object> m = new HashMap<>();
		// An id the backend does not know; CLASSTYPE names the screen to go back to.
		m.put(Constant.KEY_1, "999999");
		m.put(Constant.CLASSTYPE, TabActivity.class);
		Bundle b = new Bundle();
		// Parameters travel as a serialized BundleParam under SERIALIZABLE inside the BUNDLE
		// extra.
		b.putSerializable(Constant.SERIALIZABLE, new BundleParam().convert(m));
		Robo.launch(new Intent(app, CommunicationDetailActivity.class).putExtra(Constant.BUNDLE, b));
		// The unknown thread closes itself: it starts TabActivity and shows the nomore toast.
		assertEquals(TabActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
		assertEquals(app.getString(R.string.nomore), ShadowToast.getTextOfLatestToast());
	}
}
