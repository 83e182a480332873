/*
 * Covers the app shell: the splash screen, the tab screen with its carousel, expert strip and
 * question, tool and personal tabs, the left menu with settings, update check and about, and the
 * sign handoff passed as the m_sign extra. splash builds the first screen with or without a sign,
 * and each test reads the next started intent to see where it went. served reads the same backend
 * responses the screens consume, so rows can be compared with them. Sign tests cover an unknown
 * sign, registration through the enroll screen, direct login, and a failed login or network that
 * still moves on exactly once.
 */
package com.zalveno.sdfy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalveno.sdfy.R;
import com.zalveno.sdfy.Robo;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.splash.activity.SplashActivity;
import com.zalveno.sdfy.user.LoginTest;
import com.zalveno.sdfy.user.ProfileTest;
import com.zalveno.sdfy.user.activity.EnrollActivity;
import com.zalveno.sdfy.user.activity.LoginActivity;
import com.zalveno.sdfy.user.activity.NotificationSettingsActivity;
import com.zalveno.sdfy.user.activity.SoftAboutActivity;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.ShellRoutes;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	@Before
	public void setUp() {
		// Runs before each test, ahead of building any screen.
		Robo.backend();
	}

	@After
	public void tearDown() {
		// leftMenuRows sets a version code to reach the up-to-date case; clearing it after every
		// test keeps it from changing the update dialog in later tests.
		ShellRoutes.setVersionCode(null);
	}

	static JsonArray served(String url) throws Exception {
		// Fetched through ProfileTest.fetch and decoded as UTF-8 so the Chinese text compares
		// correctly.
		String body = new String(ProfileTest.fetch(url), StandardCharsets.UTF_8);
		// A body starting with "[" is already a JSON array; any other body goes through
		// Encrpt.decryptStr first, so plain and encrypted endpoints are compared the same way.
		return JsonParser.parseString(body.startsWith("[") ? body : Encrpt.decryptStr(body)).getAsJsonArray();
	}

	static SplashActivity splash(String sign) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
		// Without a sign the extra is left out entirely, which is the plain app launch.
		if (sign != null)
			intent.putExtra("m_sign", sign);
		// setup drives the splash through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	static String name(Intent intent) {
		// Started screens are compared by the component's class name.
		return intent.getComponent().getClassName();
	}

	@Test
	public void launchShowsCarouselAndRecommendedExperts() throws Exception {
		splash(null);
		// With no sign the splash goes straight to the tab screen.
		Intent next = Robo.nextStarted();
		assertEquals(TabActivity.class.getName(), name(next));
		TabActivity tab = Robo.launch(next);
		// The carousel pager holds three pages.
		assertEquals(3, ((ViewPager) tab.findViewById(R.id.viewPager)).getAdapter().getCount());
		JsonArray experts = served("http://api.example/hospital/1000/res/recom.jsp");
		assertTrue(experts.size() > 0);
		ViewGroup strip = (ViewGroup) tab.findViewById(R.id.doclistview);
		// Waits until the strip holds one child per served expert and the first title has text, so
		// names are filled before they are compared.
		Robo.waitFor(() -> strip.getChildCount() == experts.size()
				&& ((TextView) strip.getChildAt(0).findViewById(R.id.doctitle)).getText().length() > 0);
		for (int i = 0; i < experts.size(); i++) {
			String avatar = experts.get(i).getAsJsonObject().get("avatar").getAsString();
			assertEquals(experts.get(i).getAsJsonObject().get("name").getAsString(),
					((TextView) strip.getChildAt(i).findViewById(R.id.doctitle)).getText().toString());
			// Each expert's avatar URL must end up in ProfileTest's cache, so every image is
			// fetched as well as every name shown.
			Robo.waitFor(() -> !ProfileTest.cached(avatar).isEmpty());
		}
	}

	@Test
	public void tabsShowTheirContent() throws Exception {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		((RadioButton) tab.findViewById(R.id.answer)).performClick();
		// Lets the tab's posted work run before its header and list are read.
		LoginTest.idle();
		TextView right = (TextView) tab.findViewById(R.id.rightpress);
		// The answer tab shows the right header button, labelled 提问.
		assertEquals("提问", right.getText().toString());
		assertEquals(View.VISIBLE, right.getVisibility());
		JsonElement first = served("http://hosdata.example/hostest/api/quest.jsp?act=list").get(0);
		ListView questions = (ListView) tab.findViewById(R.id.listview);
		Robo.waitFor(() -> questions.getAdapter().getCount() > 0);
		// The first row's text, as Robo.screen gives it, must contain the first served question's
		// title.
		assertTrue(Robo.screen(questions.getAdapter().getView(0, null, questions))
				.contains(first.getAsJsonObject().get("title").getAsString()));

		((RadioButton) tab.findViewById(R.id.tool)).performClick();
		LoginTest.idle();
		ListView tools = (ListView) tab.findViewById(R.id.customlistview);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < tools.getAdapter().getCount(); i++)
			rows.append(((TextView) tools.getAdapter().getView(i, null, tools).findViewById(R.id.tv_title)).getText()).append(' ');
		// Tool tab rows in order, each followed by one space from the loop.
		assertEquals("药品价格 服务价格 医院地图 ", rows.toString());

		((RadioButton) tab.findViewById(R.id.personal)).performClick();
		// Without a login the personal tab starts the login screen for a result instead of showing
		// itself.
		assertEquals(LoginActivity.class.getName(), name(shadowOf(tab).getNextStartedActivityForResult().intent));
		// The radio selection goes back to the tool tab that was checked before.
		assertTrue(((RadioButton) tab.findViewById(R.id.tool)).isChecked());
		assertFalse(((RadioButton) tab.findViewById(R.id.personal)).isChecked());
	}

	@Test
	public void leftMenuRows() {
		// External storage is reported mounted before the screen is built, ahead of the update
		// download this test triggers through menu row 1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(R.id.back_index).performClick();
		ListView menu = (ListView) tab.findViewById(R.id.id_listview_categories);
		// The menu opened by the back_index click is waited on until it is shown.
		Robo.waitFor(menu::isShown);
		menu.performItemClick(null, 0, 0);
		assertEquals(NotificationSettingsActivity.class.getName(), name(Robo.nextStarted()));

		// Cleared so the wait below finds the update dialog and not an older one.
		ShadowAlertDialog.reset();
		menu.performItemClick(null, 1, 0);
		Robo.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("最新版本 1.1", ((TextView) update.findViewById(R.id.version)).getText().toString());
		assertEquals("更新内容：\n修复已知问题，优化预约流程", ((TextView) update.findViewById(R.id.descr_content)).getText().toString());
		// The positive button starts the download; once the 下载成功 toast appears the progress dialog
		// stands at 100.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Robo.waitFor(() -> ShadowToast.showedToast("下载成功"));
		assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());

		// After setVersionCode(1) the same row gives the 软件已是最新版 toast instead of a dialog.
		ShellRoutes.setVersionCode(1);
		menu.performItemClick(null, 1, 0);
		Robo.waitFor(() -> "软件已是最新版".equals(ShadowToast.getTextOfLatestToast()));

		menu.performItemClick(null, 2, 0);
		SoftAboutActivity about = Robo.launch(Robo.nextStarted());
		// The about screen shows the version with two spaces after Android版.
		assertEquals("Android版  v1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
	}

	@Test
	public void signWithoutAccountRegistersThroughEnroll() {
		LoginTest.httpsOnly();
		// S1001 is a sign without an account, so the splash starts enroll with type "1" and stores
		// the name and number that came with the sign.
		splash("S1001");
		Intent next = Robo.nextStarted();
		assertEquals(EnrollActivity.class.getName(), name(next));
		assertEquals("1", next.getStringExtra("type"));
		assertEquals("李四 2017001", LoginTest.prefs().getString("com.zalveno.sdfy.common.model.constant.helloname", null)
				+ " " + LoginTest.prefs().getString("com.zalveno.sdfy.common.model.constant.hellonum", null));
		EnrollActivity enroll = Robo.launch(next);
		assertEquals("完善信息", LoginTest.text(enroll, R.id.title));
		// The user name comes from the sign and cannot be edited.
		assertFalse(enroll.findViewById(R.id.username).isEnabled());
		LoginTest.submit(enroll, "李四", "2017001", "abc123", "abc123", "320584199206151016", "13912340000");
		// Enroll finishes once registration succeeds; then the account is marked suda "1",
		// HELLOSUDA is false, the token maps to 2017001 and the tab screen starts.
		Robo.waitFor(enroll::isFinishing);
		assertEquals("1", Accounts.find("2017001").suda);
		assertFalse(LoginTest.prefs().getBoolean(Constant.HELLOSUDA, true));
		assertEquals("2017001", Accounts.byToken(LoginTest.prefs().getString(Constant.TOKEN, null)).userName);
		assertEquals(TabActivity.class.getName(), name(Robo.nextStarted()));
	}

	@Test
	public void signWithAccountLogsIn() {
		LoginTest.httpsOnly();
		// S1002 has an account, so the splash logs in and goes to the tab screen.
		splash("S1002");
		assertEquals(TabActivity.class.getName(), name(Robo.nextStarted()));
		assertTrue(LoginTest.prefs().getBoolean(Constant.ISLOGIN, false));
		assertEquals("2017002", Accounts.byToken(LoginTest.prefs().getString(Constant.TOKEN, null)).userName);
		assertEquals("王五", ProfileTest.stored().getRecJson().getNickName());
		// The password is kept in preferences encrypted; decrypting it gives back 654321.
		assertEquals("654321", Encrpt.decryptStr(LoginTest.prefs().getString("com.zalveno.sdfy.common.model.constant.password", null)));
	}

	@Test
	public void loginFailingAfterSignGoesOn() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("m_sign", "S1002");
		Robolectric.buildActivity(SplashActivity.class, intent).create().start().resume();
		// Polls every 10 ms, for at most 15 s, while the main looper is idle, and stops as soon as
		// work is queued on it.
		for (long end = System.currentTimeMillis() + 15000; shadowOf(Looper.getMainLooper()).isIdle()
				&& System.currentTimeMillis() < end;)
			Thread.sleep(10);
		// With the HTTPS proxy port pointed at LoginTest.closedPort(), the splash must still reach
		// the tab screen, without a login.
		System.setProperty("https.proxyPort", LoginTest.closedPort());
		assertEquals(TabActivity.class.getName(), name(Robo.nextStarted()));
		assertFalse(LoginTest.prefs().getBoolean(Constant.ISLOGIN, false));
	}

	@Test
	public void unknownSignOrNetworkErrorGoesOnOnce() throws Exception {
		// S9999 is unknown; the splash shows the 请连接网络 toast and still goes to the tab screen.
		splash("S9999");
		assertEquals(TabActivity.class.getName(), name(Robo.nextStarted()));
		assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
		String closed = LoginTest.closedPort();
		// Both proxy ports point at a closed port so the S1002 login cannot connect.
		System.setProperty("http.proxyPort", closed);
		System.setProperty("https.proxyPort", closed);
		splash("S1002");
		assertEquals(TabActivity.class.getName(), name(Robo.nextStarted()));
		// After 1.5 s nothing else has been started, so the failure leads to the tab screen once,
		// not twice.
		long end = System.currentTimeMillis() + 1500;
		Robo.waitFor(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(LoginTest.prefs().getBoolean(Constant.ISLOGIN, false));
	}
}
