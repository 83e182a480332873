/*
 * Exercises login, registration and password recovery under Robolectric. It also provides static
 * helpers that ProfileTest and TriageTest reuse: prefs, idle, text, httpsOnly, account and logIn.
 * Each flow starts from a TabActivity whose personal tab asks for the login screen. askLogin
 * returns that request, so the login's result can later be handed to the tab with receiveResult.
 * Several tests call httpsOnly just before the step that must succeed, which repoints
 * http.proxyPort for the rest of the run. setUp calls Robo.backend before each test.
 */
package com.zalveno.sdfy.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.Robo;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.model.CustomApplication;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.user.activity.EnrollActivity;
import com.zalveno.sdfy.user.activity.FindPasswordActivity;
import com.zalveno.sdfy.user.activity.LoginActivity;
import com.zalveno.sdfy.user.activity.ProtocolActivity;

import kankan.wheel.widget.WheelView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.Accounts.Account;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		Robo.backend();
	}

	/**
	 * Reads the same SharedPreferences the app writes through SharedPreferencesTool, so tests can
	 * check the login flag, token, expiry and stored credentials.
	 */
	public static SharedPreferences prefs() {
		return SharedPreferencesTool.getSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Runs the tasks posted to the main looper; dialog button handlers and result callbacks take
	 * effect only after this.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A local port nothing listens on: a proxy set to it refuses every request. */
	public static String closedPort() {
		// Port 0 lets the system pick a free port. Try-with-resources closes the socket before the
		// number is used, so nothing listens on it afterwards.
		try (ServerSocket closed = new ServerSocket(0)) {
			return String.valueOf(closed.getLocalPort());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** From here on plain-HTTP requests fail; only https ones reach the stand-in. */
	public static void httpsOnly() {
		// Only the port property changes, and it stays set until something resets it. TriageTest
		// calls Robo.backend afterwards when plain HTTP has to work again.
		System.setProperty("http.proxyPort", closedPort());
	}

	/** A fresh account in the stand-in, living in 南京. */
	static Account account() {
		Account a = new Account();
		// The random 8-character UUID prefix keeps user names of repeated calls apart. The
		// remaining fields are the values that ProfileTest expects to see on the modify screen.
		a.userName = "u" + UUID.randomUUID().toString().substring(0, 8);
		a.password = "pass123";
		a.nickName = "周八";
		a.idCard = "320505197812015554";
		a.phone = "13812340000";
		a.yb = "P";
		a.ybNumber = "5566778899";
		a.birthDay = "1978-12-01";
		a.city = "25";
		return Accounts.add(a);
	}

	/** Taps the personal tab, which asks for the login screen. */
	static IntentForResult askLogin(TabActivity tab) {
		((RadioButton) tab.findViewById(R.id.personal)).performClick();
		// The pending request is returned so that the caller can later pass its intent to
		// receiveResult.
		return shadowOf(tab).getNextStartedActivityForResult();
	}

	/** Logs in as the account through the login screen the personal tab asks for; the tab then shows it. */
	static ActivityController<TabActivity> logIn(Account a) {
		// setup takes the tab through create, start, resume and visible before its personal tab is
		// tapped.
		ActivityController<TabActivity> tab = Robolectric.buildActivity(TabActivity.class).setup();
		IntentForResult req = askLogin(tab.get());
		LoginActivity login = Robo.launch(req.intent);
		((EditText) login.findViewById(R.id.username)).setText(a.userName);
		((EditText) login.findViewById(R.id.password)).setText(a.password);
		login.findViewById(R.id.login).performClick();
		Robo.waitFor(login::isFinishing);
		// Robolectric does not deliver the login's result to the tab by itself, so its result code
		// is handed to the tab's request here; idle then lets the tab redraw.
		shadowOf(tab.get()).receiveResult(req.intent, shadowOf(login).getResultCode(), null);
		idle();
		return tab;
	}

	@Test
	public void loginFromPersonalTab() {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		IntentForResult req = askLogin(tab);
		LoginActivity login = Robo.launch(req.intent);
		EditText name = (EditText) login.findViewById(R.id.username), password = (EditText) login.findViewById(R.id.password);
		View button = login.findViewById(R.id.login);
		// Validation runs in order: an empty user name is reported first, then an empty password,
		// each with its own toast.
		button.performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		name.setText("zhangsan");
		button.performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		password.setText("wrong1");
		button.performClick();
		Robo.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password leaves the login screen open.
		assertFalse(login.isFinishing());
		// The successful login is sent after httpsOnly, so it has to reach the backend over https.
		httpsOnly();
		password.setText("123456");
		button.performClick();
		Robo.waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		SharedPreferences p = prefs();
		assertTrue(p.getBoolean(Constant.ISLOGIN, false));
		// The stored expiry must lie more than one hour (3,600,000 ms) after the current time.
		assertTrue(p.getLong(Constant.OVERTIME, 0) > System.currentTimeMillis() + 3600_000);
		assertEquals("zhangsan", p.getString("com.zalveno.sdfy.common.model.constant.username", null));
		// The password is kept encrypted, and decryptStr must give back the typed value.
		assertEquals("123456", Encrpt.decryptStr(p.getString("com.zalveno.sdfy.common.model.constant.password", null)));
		assertEquals("zhangsan", Accounts.byToken(p.getString(Constant.TOKEN, null)).userName);
		assertEquals("张三", ((CustomApplication) tab.getApplication()).getUser_2().getRecJson().getNickName());
		// Handing RESULT_OK to the tab makes it check the personal button and show the user name.
		shadowOf(tab).receiveResult(req.intent, Activity.RESULT_OK, null);
		idle();
		assertTrue(((RadioButton) tab.findViewById(R.id.personal)).isChecked());
		assertEquals("zhangsan", text(tab, R.id.personal_name));
	}

	/** Opens the registration form from the login screen's register link. */
	static EnrollActivity enrollFromLogin(TabActivity tab) {
		LoginActivity login = Robo.launch(askLogin(tab).intent);
		login.findViewById(R.id.register).performClick();
		return Robo.launch(Robo.nextStarted());
	}

	/** Fills name, user name, both passwords, ID card and phone, ticks the agreement and submits. */
	public static void submit(EnrollActivity e, String... values) {
		// Values fill these ids in order and may number fewer than six; two values, for example,
		// set only name and user name and leave the rest as they were. More than six values
		// overrun the array.
		int[] ids = { R.id.truthname, R.id.username, R.id.password, R.id.password_again, R.id.idCard_num, R.id.phone };
		for (int i = 0; i < values.length; i++)
			((EditText) e.findViewById(ids[i])).setText(values[i]);
		((CheckBox) e.findViewById(R.id.agree)).setChecked(true);
		e.findViewById(R.id.rightpress).performClick();
	}

	@Test
	public void registerFromLoginScreen() {
		ActivityController<TabActivity> home = Robolectric.buildActivity(TabActivity.class).setup();
		EnrollActivity enroll = enrollFromLogin(home.get());
		enroll.findViewById(R.id.yb_type).performClick();
		// Item 1 of the insurance-type list dialog is the one shown as 市区医保.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("市区医保", text(enroll, R.id.yb_type));
		((EditText) enroll.findViewById(R.id.yb_no)).setText("12345");
		String user = "r" + UUID.randomUUID().toString().substring(0, 8);
		submit(enroll, "赵六", user, "abc123", "abc123", "320502198511200022", "13912340000");
		// With that insurance type, the 5-digit number is rejected through a message dialog, so a
		// 10-digit number is entered next.
		assertEquals(enroll.getString(R.string.YB), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText) enroll.findViewById(R.id.yb_no)).setText("2233445566");

		enroll.findViewById(R.id.local).performClick();
		// Province item 3 and city item 1 give the label asserted below after the positive button.
		// A later city change closed with the negative button must leave that label unchanged.
		AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) cities.findViewById(R.id.province)).setCurrentItem(3);
		((WheelView) cities.findViewById(R.id.citys)).setCurrentItem(1);
		cities.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("浙江 宁波", text(enroll, R.id.local));
		enroll.findViewById(R.id.local).performClick();
		cities = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) cities.findViewById(R.id.citys)).setCurrentItem(3);
		cities.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("浙江 宁波", text(enroll, R.id.local));

		enroll.findViewById(R.id.protocol).performClick();
		ProtocolActivity protocol = Robo.launch(Robo.nextStarted());
		assertTrue(text(protocol, R.id.textview).startsWith("示例医院助手用户服务条款"));
		protocol.findViewById(R.id.back_font).performClick();
		Intent back = Robo.nextStarted();
		assertEquals(EnrollActivity.class.getName(), back.getComponent().getClassName());
		// Back starts EnrollActivity with FLAG_ACTIVITY_CLEAR_TOP, which brings the existing form
		// back to the top with its fields still filled.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		httpsOnly();
		// Submit is pressed without refilling anything, because the form kept every value typed
		// earlier.
		enroll.findViewById(R.id.rightpress).performClick();
		Robo.waitFor(enroll::isFinishing);
		Account a = Accounts.find(user);
		// Gender and birthday were never typed, so they must come from the ID card
		// 320502198511200022, whose digits 7 to 14 read 19851120.
		assertEquals("赵六 1 1985-11-20 574 P 2233445566", a.nickName + " " + a.gender + " " + a.birthDay + " " + a.city
				+ " " + a.yb + " " + a.ybNumber);
		assertEquals(user, Accounts.byToken(prefs().getString(Constant.TOKEN, null)).userName);
		assertEquals(TabActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
		// After pause and resume the tab is expected to show the personal page for the new user.
		home.pause().resume();
		assertTrue(((RadioButton) home.get().findViewById(R.id.personal)).isChecked());
		assertEquals(user, text(home.get(), R.id.personal_name));
	}

	@Test
	public void registrationChecks() {
		EnrollActivity enroll = enrollFromLogin(Robolectric.buildActivity(TabActivity.class).setup().get());
		// Each case holds the expected toast, then the values for submit. Later cases repeat
		// earlier valid values so that only their last field fails; e.g. the fifth case changes
		// only the ID card's last digit from 2 to 3.
		String[][] cases = { { "姓名2-6个汉字", "Tom" }, { "用户名长度为4-20个字符", "赵六", "ab" },
				{ "密码长度为6-20个字符", "赵六", "abcd", "abc", "abc" }, { "两次密码不一致", "赵六", "abcd", "abc123", "abc124" },
				{ "身份证不合法", "赵六", "abcd", "abc123", "abc123", "320502198511200023" },
				{ "请输入正确的手机号", "赵六", "abcd", "abc123", "abc123", "320502198511200022", "12912340000" } };
		for (String[] c : cases) {
			// Fields a case does not reach keep what earlier cases typed, since the same form is
			// reused.
			submit(enroll, java.util.Arrays.copyOfRange(c, 1, c.length));
			assertEquals(c[0], ShadowToast.getTextOfLatestToast());
		}
		((EditText) enroll.findViewById(R.id.phone)).setText("13912340000");
		((CheckBox) enroll.findViewById(R.id.agree)).setChecked(false);
		// With every field valid, the unchecked agreement alone must block the submit.
		enroll.findViewById(R.id.rightpress).performClick();
		assertEquals("您尚未同意《示例医院助手条款》", ShadowToast.getTextOfLatestToast());
		// zhangsan already exists in the backend, so the answer is the duplicate-name toast and
		// the form stays open.
		submit(enroll, "赵六", "zhangsan", "abc123", "abc123", "320502198511200022", "13912340000");
		Robo.waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(enroll.isFinishing());
	}

	static FindPasswordActivity findPassword() {
		LoginActivity login = Robo.launch(askLogin(Robolectric.buildActivity(TabActivity.class).setup().get()).intent);
		login.findViewById(R.id.findpassword).performClick();
		return Robo.launch(Robo.nextStarted());
	}

	static String passwordDialog() {
		// Only a dialog titled 密码提示 ends the wait; any other latest dialog keeps the condition
		// false.
		Robo.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "密码提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void findPasswordByYbNumberAndByQuestion() {
		FindPasswordActivity find = findPassword();
		httpsOnly();
		((EditText) find.findViewById(R.id.yb_num)).setText("1234567890");
		((EditText) find.findViewById(R.id.idcard)).setText("320502199003071230");
		// The lookup by insurance number and ID card shows the user name and the password in the
		// dialog.
		find.findViewById(R.id.inspect_search).performClick();
		assertEquals("用户名：zhangsan，密码：123456", passwordDialog());

		// Clears the recorded dialogs, so that passwordDialog below waits for a new dialog instead
		// of returning the first one.
		ShadowAlertDialog.reset();
		((RadioButton) find.findViewById(R.id.user_zf)).performClick();
		// Choosing the user_zf mode switches to lookup by security question; idle applies the
		// switch before the fields are used.
		idle();
		((EditText) find.findViewById(R.id.inspect_num)).setText("zhangsan");
		View button = find.findViewById(R.id.findproblem);
		// The first click only fetches the question for the typed user name.
		button.performClick();
		Robo.waitFor(() -> "我的小学名称？".equals(text(find, R.id.problem)));
		((EditText) find.findViewById(R.id.result)).setText("中心小学");
		button.performClick();
		Robo.waitFor(() -> "密保答案错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the wrong answer, the next click must leave a question in the field before the
		// correct answer is typed.
		button.performClick();
		Robo.waitFor(() -> text(find, R.id.problem).length() > 0);
		((EditText) find.findViewById(R.id.result)).setText("实验小学");
		button.performClick();
		assertEquals("用户名：zhangsan，密码：123456", passwordDialog());
	}

	@Test
	public void findPasswordErrors() {
		FindPasswordActivity find = findPassword();
		((EditText) find.findViewById(R.id.yb_num)).setText("1234567890");
		((EditText) find.findViewById(R.id.idcard)).setText("320502198511200022");
		find.findViewById(R.id.inspect_search).performClick();
		// This ID card is not the one paired with 1234567890 in the other test, so the lookup
		// reports the mismatch.
		Robo.waitFor(() -> "个人编号与身份证号不匹配".equals(ShadowToast.getTextOfLatestToast()));
		((RadioButton) find.findViewById(R.id.user_zf)).performClick();
		idle();
		((EditText) find.findViewById(R.id.inspect_num)).setText("nobody-here");
		find.findViewById(R.id.findproblem).performClick();
		Robo.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown user leaves the question field empty.
		assertEquals("", text(find, R.id.problem));
	}
}
