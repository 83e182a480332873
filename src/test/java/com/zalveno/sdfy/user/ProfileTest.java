/*
 * Checks the logged-in personal tab and the screens behind it under Robolectric. It covers the
 * avatar load and change, the camera path, editing personal data, logout, the notification toggle
 * and switching between stored accounts. Most tests create a fresh backend account with
 * LoginTest.account and log in with LoginTest.logIn. They then compare the backend's Accounts
 * record with the user object that stored reads from CustomApplication. fetch, cached and started
 * are small probes: raw bytes from a URL, the bitmaps in the image loader's memory cache, and the
 * class a click starts.
 */
package com.zalveno.sdfy.user;

import static com.zalveno.sdfy.user.LoginTest.account;
import static com.zalveno.sdfy.user.LoginTest.httpsOnly;
import static com.zalveno.sdfy.user.LoginTest.idle;
import static com.zalveno.sdfy.user.LoginTest.logIn;
import static com.zalveno.sdfy.user.LoginTest.prefs;
import static com.zalveno.sdfy.user.LoginTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;
import com.yanzhenjie.album.ui.CameraActivity;
import com.zalveno.sdfy.R;
import com.zalveno.sdfy.Robo;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.model.CustomApplication;
import com.zalveno.sdfy.common.util.DataBaseTool;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.communication.activity.AskQuestionActivity;
import com.zalveno.sdfy.communication.activity.QuestionListActivity;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.register.activity.DepartChooseActivity;
import com.zalveno.sdfy.reservation.activity.DoctorListActivity;
import com.zalveno.sdfy.reservation.activity.ReservationActivity;
import com.zalveno.sdfy.user.activity.AccountControlActivity;
import com.zalveno.sdfy.user.activity.LoginActivity;
import com.zalveno.sdfy.user.activity.ModifyPersonInfoActivity;
import com.zalveno.sdfy.user.activity.NotificationSettingsActivity;
import com.zalveno.sdfy.user.model.User;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.Accounts;
import backend.Accounts.Account;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() {
		Robo.backend();
	}

	public static User stored() {
		return ((CustomApplication) RuntimeEnvironment.getApplication()).getUser_2();
	}

	public static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	public static List<android.graphics.Bitmap> cached(String url) {
		// The image loader keys its memory cache by URI plus size, so this returns every cached
		// bitmap for the URL. The list is empty until a load has finished.
		return MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
	}

	static String started(View clicked) {
		clicked.performClick();
		// nextStarted is read right after the click, so it names the activity that this click
		// started.
		return Robo.nextStarted().getComponent().getClassName();
	}

	@Test
	public void personalTabShowsUserAndOpensItsScreens() {
		Account a = account();
		// The avatar URL is set on the account before logIn, so the personal tab has a picture to
		// load.
		a.avatar = Backend.baseUrl() + "/img/" + a.userName + ".png";
		TabActivity tab = logIn(a).get();
		assertEquals(a.userName, text(tab, R.id.personal_name));
		ImageView photo = (ImageView) tab.findViewById(R.id.personal_photo);
		// The photo must hold the same bitmap object that sits in the memory cache, which ties the
		// shown image to ImageLoader's load of that URL.
		Robo.waitFor(() -> !cached(a.avatar).isEmpty() && photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap() == cached(a.avatar).get(0));
		assertEquals(ModifyPersonInfoActivity.class.getName(), started(tab.findViewById(R.id.personal_info)));
		assertEquals(DepartChooseActivity.class.getName(), started(tab.findViewById(R.id.personal_register)));
		assertEquals(AskQuestionActivity.class.getName(), started(tab.findViewById(R.id.personal_ask)));
		ListView rows = (ListView) tab.findViewById(R.id.xListView);
		// Rows 0 and 1 are disabled; rows 2, 3 and 4 open the three screens in the order of
		// opened.
		assertFalse(rows.getAdapter().isEnabled(0) || rows.getAdapter().isEnabled(1));
		Class<?>[] opened = { ReservationActivity.class, QuestionListActivity.class, DoctorListActivity.class };
		for (int i = 0; i < opened.length; i++) {
			rows.performItemClick(null, i + 2, 0);
			assertEquals(opened[i].getName(), Robo.nextStarted().getComponent().getClassName());
		}
		// Moving the expiry one millisecond into the past expires the session, so the same entries
		// must now lead to the login screen.
		prefs().edit().putLong(Constant.OVERTIME, System.currentTimeMillis() - 1).commit();
		assertEquals(LoginActivity.class.getName(), started(tab.findViewById(R.id.personal_info)));
		rows.performItemClick(null, 2, 0);
		assertEquals(LoginActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
	}

	@Test
	public void changeAvatar() throws Exception {
		Account a = account();
		TabActivity tab = logIn(a).get();
		tab.findViewById(R.id.personal_photo).performClick();
		// Item 0 of the photo dialog opens the album picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(AlbumActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
		File picked = File.createTempFile("picked", ".png");
		Files.write(picked.toPath(), fetch(Backend.baseUrl() + "/img/picked.png"));
		AlbumFile file = new AlbumFile();
		file.setPath(picked.getPath());
		// Calls the album's result callback directly with action 200 and one picked file; the tab
		// must then start the crop with that path as its input.
		AlbumActivity.sResult.onAction(200, new ArrayList<>(List.of(file)));
		IntentForResult crop = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(picked.getPath(), crop.intent.getStringArrayListExtra("AlbumCrop.KEY_INPUT_PATH_ARRAY").get(0));
		File cropped = File.createTempFile("cropped", ".png");
		Files.write(cropped.toPath(), fetch(Backend.baseUrl() + "/img/cropped.png"));
		// The crop result names the cropped file under the output key. The checks below expect the
		// app and the backend to end up with the same avatar URL.
		shadowOf(tab).receiveResult(crop.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST", new ArrayList<>(List.of(cropped.getPath()))));
		Robo.waitFor(() -> !stored().getAvatar().isEmpty());
		String url = stored().getAvatar();
		assertEquals(url, Accounts.find(a.userName).avatar);
		// The served bytes must equal the cropped file, which shows that the crop's output was
		// uploaded and not the picked image.
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), fetch(url));
		Robo.waitFor(() -> !cached(url).isEmpty());
	}

	@Test
	public void takePhotoOpensTheCameraThenTheCrop() {
		TabActivity tab = logIn(account()).get();
		tab.findViewById(R.id.personal_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The public directory and the three permissions are set before the camera screen
		// launches, so that it reaches the capture request.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		shadowOf(tab.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		CameraActivity camera = Robo.launch(Robo.nextStarted());
		IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The crop's input path must end in this URI's last segment, which shows that the captured
		// file is the one sent to the crop.
		Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.zalveno.sdfy.album.camera.provider", out.getAuthority());
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(tab).getNextStartedActivityForResult();
		assertTrue(crop.intent.getStringArrayListExtra("AlbumCrop.KEY_INPUT_PATH_ARRAY").get(0).endsWith(out.getLastPathSegment()));
	}

	static ModifyPersonInfoActivity openModify(TabActivity tab) {
		tab.findViewById(R.id.personal_info).performClick();
		return Robo.launch(Robo.nextStarted());
	}

	static String shown(Activity m) {
		StringBuilder sb = new StringBuilder();
		// The nine field texts are joined with single spaces in this order, and the expected
		// strings in the tests follow it.
		for (int id : new int[] { R.id.truthname, R.id.idCard_num, R.id.idCard_type, R.id.phone, R.id.yb_type, R.id.yb_no,
				R.id.gender, R.id.birthday, R.id.local })
			sb.append(text(m, id)).append(' ');
		return sb.toString().trim();
	}

	/** Taps a field and enters a value in its text dialog. */
	static void edit(Activity m, int id, String value) {
		m.findViewById(id).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(value);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps a field and picks an item of its list dialog. */
	static void pick(Activity m, int id, int item) {
		m.findViewById(id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	@Test
	public void modifyPersonalInfo() {
		Account a = account();
		TabActivity tab = logIn(a).get();
		ModifyPersonInfoActivity m = openModify(tab);
		// The screen opens with the account's data, and save stays disabled until a field changes.
		assertEquals("周八 320505197812015554 身份证 13812340000 市区医保 5566778899 男 1978-12-01 江苏 南京", shown(m));
		View save = m.findViewById(R.id.rightpress);
		assertFalse(save.isEnabled());
		edit(m, R.id.truthname, "吴九");
		edit(m, R.id.idCard_num, "320506199508082467");
		pick(m, R.id.idCard_type, 1);
		edit(m, R.id.phone, "13700001111");
		pick(m, R.id.yb_type, 2);
		edit(m, R.id.yb_no, "Y2233");
		pick(m, R.id.gender, 1);
		m.findViewById(R.id.birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from 0, so month 7 shows as 08 in 1995-08-08.
		date.updateDate(1995, 7, 8);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		m.findViewById(R.id.local).performClick();
		AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) cities.findViewById(R.id.province)).setCurrentItem(3);
		((WheelView) cities.findViewById(R.id.citys)).setCurrentItem(1);
		cities.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		String edited = "吴九 320506199508082467 护照 13700001111 园区医保 Y2233 女 1995-08-08 浙江 宁波";
		assertEquals(edited, shown(m));
		assertTrue(save.isEnabled());
		// The save is sent after httpsOnly, so it has to reach the backend over https.
		httpsOnly();
		save.performClick();
		Robo.waitFor(m::isFinishing);
		Account s = Accounts.find(a.userName);
		// The backend record holds codes for the picked list values. This string lists them in the
		// order of the join.
		assertEquals("吴九 320506199508082467 2 13700001111 Y Y2233 1 1995-08-08 574", String.join(" ", s.nickName,
				s.idCard, s.idType, s.phone, s.yb, s.ybNumber, s.gender, s.birthDay, s.city));
		assertEquals("吴九 13700001111 Y2233 1 1995-08-08 574", String.join(" ", stored().getRecJson().getNickName(),
				stored().getRecJson().getPhone(), stored().getRecJson().getYbNumber(), stored().getRecJson().getGender(),
				stored().getRecJson().getBirthDay(), stored().getCity()));
		// Reopening shows the saved data, except that the ID-type field shows the ID-card label
		// again instead of the picked one.
		assertEquals(edited.replace("护照", "身份证"), shown(openModify(tab)));
	}

	@Test
	public void savingOneFieldKeepsTheOthers() {
		Account a = account();
		ModifyPersonInfoActivity m = openModify(logIn(a).get());
		edit(m, R.id.phone, "13700002222");
		m.findViewById(R.id.rightpress).performClick();
		Robo.waitFor(m::isFinishing);
		// Only the phone was edited. The city must still hold the account's original value both in
		// the backend and in the app.
		assertEquals("13700002222 25", Accounts.find(a.userName).phone + " " + Accounts.find(a.userName).city);
		assertEquals("13700002222 25", stored().getRecJson().getPhone() + " " + stored().getCity());
	}

	@Test
	public void birthdayPickerOpensWithoutStoredBirthday() {
		Account a = account();
		// An empty stored birthday must not keep the date picker from opening.
		a.birthDay = "";
		ModifyPersonInfoActivity m = openModify(logIn(a).get());
		m.findViewById(R.id.birthday).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
	}

	@Test
	public void logoutRevokesTheToken() {
		ActivityController<TabActivity> tab = logIn(account());
		String token = prefs().getString(Constant.TOKEN, null);
		ModifyPersonInfoActivity m = openModify(tab.get());
		httpsOnly();
		m.findViewById(R.id.btn_logout).performClick();
		// The test waits until the backend no longer knows the token, then checks that the login
		// flag, login info and token were cleared on the device.
		Robo.waitFor(() -> Accounts.byToken(token) == null);
		assertFalse(prefs().getBoolean(Constant.ISLOGIN, true));
		assertNull(prefs().getString(Constant.LOGININFO, null));
		assertNull(prefs().getString(Constant.TOKEN, null));
		Intent home = Robo.nextStarted();
		assertEquals(TabActivity.class.getName(), home.getComponent().getClassName());
		// After pause and resume the tab is expected to be back on the index page.
		tab.pause().resume();
		assertTrue(((RadioButton) tab.get().findViewById(R.id.index)).isChecked());
	}

	@Test
	public void notificationToggleIsKept() {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(R.id.back_index).performClick();
		((ListView) tab.findViewById(R.id.id_listview_categories)).performItemClick(null, 0, 0);
		Intent settings = Robo.nextStarted();
		NotificationSettingsActivity n = Robo.launch(settings);
		assertFalse(((ToggleButton) n.findViewById(R.id.toggle_notification)).isChecked());
		// Clicking the layout flips the setting, and Tools.isNeedPush reads the value that was
		// kept.
		n.findViewById(R.id.layout_notification).performClick();
		assertTrue(Tools.isNeedPush(n));
		n.finish();
		NotificationSettingsActivity again = Robo.launch(settings);
		View toggle = again.findViewById(R.id.toggle_notification), thumb = again.findViewById(R.id.toggleButton_notification);
		// The wait lasts until layout has given the toggle a width, so the left positions compared
		// below are real.
		Robo.waitFor(() -> toggle.getWidth() > 0);
		assertTrue(((ToggleButton) toggle).isChecked());
		assertEquals(toggle.getLeft(), thumb.getLeft());
		again.findViewById(R.id.layout_notification).performClick();
		assertFalse(Tools.isNeedPush(again));
	}

	@Test
	public void accountControlLogsInAsTheTappedAccount() throws Exception {
		Account a = account(), b = account();
		// Sets DataBaseTool's private static db field to null, dropping any handle an earlier test
		// left there.
		Field db = DataBaseTool.class.getDeclaredField("db");
		db.setAccessible(true);
		db.set(null, null);
		// The login flag is reset before each logIn, so all three logins go through the login
		// screen. The list then holds three rows, and row 1 is a's.
		for (Account x : Arrays.asList(b, a, b)) {
			((CustomApplication) RuntimeEnvironment.getApplication()).setLogin(false);
			logIn(x);
		}
		AccountControlActivity c = Robolectric.buildActivity(AccountControlActivity.class).setup().get();
		ListView list = (ListView) c.findViewById(R.id.customlistview);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(Robo.screen(row).contains(a.userName));
		httpsOnly();
		// Tapping a's row logs in as a over https. The check marks afterwards show only row 1 as
		// logged in.
		list.performItemClick(row, 1, 0);
		Robo.waitFor(() -> a.userName.equals(stored().getRecJson().getUserName()));
		assertEquals(a.userName, Accounts.byToken(prefs().getString(Constant.TOKEN, null)).userName);
		assertTrue(prefs().getBoolean(Constant.ISLOGIN, false));
		CheckBox[] marks = new CheckBox[2];
		for (int i = 0; i < 2; i++)
			marks[i] = (CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.account_islogin);
		assertEquals("false true", marks[0].isChecked() + " " + marks[1].isChecked());
	}
}
