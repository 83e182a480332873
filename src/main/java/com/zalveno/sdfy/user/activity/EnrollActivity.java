/*
 * Registration screen. createView loads a province-to-city map, wires the form fields and, when a
 * stored flag is set, switches to a completion mode with a prefilled, locked user name. Clicks
 * open picker dialogs that write back into the clicked TextView or into the shared fields first,
 * second and citycode, or they start doTask. doTask checks every input in a fixed order, derives
 * birth date and gender from the ID number, signs the parameters with an MD5 digest and sends them
 * to one of two endpoints. handleResult stores the login state in shared preferences when the
 * success code comes back.
 */
package com.zalveno.sdfy.user.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.FormatDate;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.IdcardTool;
import com.zalveno.sdfy.common.util.InputManagerTool;
import com.zalveno.sdfy.common.util.PhoneService;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.common.util.XMLTool;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.user.adapter.ProvinceAdapter;
import com.zalveno.sdfy.user.model.City;
import com.zalveno.sdfy.user.model.UrlParam;
import com.zalveno.sdfy.user.model.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 用户注册界面
 */
@SuppressLint("InflateParams")
public class EnrollActivity extends SuperActionBarActivity implements
		OnFocusChangeListener {

	/** EditText */
	private EditText truthname, // 真实姓名
			username, // 用户名
			password, // 密码
			password_again; // 重复密码
	/** EditText */
	private EditText yb_no, // 医保编号
			phone, // 手机号
			idCard_num; // 身份证号
	/** CheckBox */
	private CheckBox agree;
	/** TextView */
	private TextView protocol, // 注册协议
			 local, // 所在城市/省份
			password_question, // 密码提示问题
			idCard_type, // 证件类型
			yb_type, // 医保类型
			sure; // 完成按钮
	/** WheelView */
	private WheelView province, citys;
	/** List */
	private List<String> provinces, citys_name;
	/**
	 * Cities of the province shown on the wheel; updateCitys replaces it, and the city dialog's
	 * confirm button indexes into it, so it must stay aligned with citys_name.
	 */
	private List<City> list;
	/** 数组 */
	private String[] genders, password_questions, idCard_types, yb_types,
			arrays;
	/**
	 * Maps each province name to its cities; the key order becomes the order of the province
	 * wheel.
	 */
	private LinkedHashMap<String, List<City>> map;
	/** 变量 */
	private String type = "0", gender, first = "", second = "", name,genderz,
			citycode = "512", gendercode = "0", zhjcode = "1", ybcode = "1",birthdays,num;
	/**
	 * True when the stored flag marks an account that must complete its data; set once in
	 * createView, it picks both the title and the endpoint used by doTask.
	 */
	private Boolean issuda;
	/** 临时变量 */
	private int first_index = 0, second_index = 0;

	@Override
	public int getLayoutId() {
		return R.layout.enroll;
	}

	@Override
	public void createView(int layout_id) {
		super.createView(layout_id);
		try {
			// A missing extras bundle throws here and is caught, leaving type at its default "0".
			type = getIntent().getExtras().getString("type");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only type "1" changes the inherited classType; any other value leaves it as the
		// superclass set it.
		if ("1".equals(type)) {
			classType = TabActivity.class;
		}
		pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
		map = XMLTool.toMap(this, City.class, "city.xml");
		Set<Entry<String, List<City>>> entrys = map.entrySet();
		provinces = new ArrayList<String>();
		for (Entry<String, List<City>> entry : entrys) {
			provinces.add(entry.getKey());
		}
		sure = (TextView) findViewById(R.id.rightpress);
		sure.setVisibility(View.VISIBLE);
		sure.setText(R.string.sure);
		yb_type = (TextView) findViewById(R.id.yb_type);
		local = (TextView) findViewById(R.id.local);
		protocol = (TextView) findViewById(R.id.protocol);
		truthname = (EditText) findViewById(R.id.truthname);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		password_again = (EditText) findViewById(R.id.password_again);
		idCard_num = (EditText) findViewById(R.id.idCard_num);
		yb_no = (EditText) findViewById(R.id.yb_no);
		phone = (EditText) findViewById(R.id.phone);
		agree = (CheckBox) findViewById(R.id.agree);
		yb_types = getResources().getStringArray(R.array.yb_types);
		genders = getResources().getStringArray(R.array.genders);
		// Initial picker values: the first insurance type, and a default "province city" text that
		// the city dialog later splits on a space.
		yb_type.setText(yb_types[0]);
		local.setText("江苏 苏州");
		
		// When this preference is true, the user name comes from a stored number and cannot be
		// edited.
		issuda = SharedPreferencesTool.getSharedPreferences(this).getBoolean("com.zalveno.sdfy.common.model.constant.hellosuda", false);
		if(issuda){
			title.setText("完善信息");
			name = SharedPreferencesTool.getSharedPreferences(this).getString("com.zalveno.sdfy.common.model.constant.helloname","");
			num = SharedPreferencesTool.getSharedPreferences(this).getString("com.zalveno.sdfy.common.model.constant.hellonum", "");
			username.setText(num);
			username.setEnabled(false);
			ToastTool.show(this, "请补全信息");
		}else {
			title.setText(R.string.register);
		}
		
		yb_type.setOnClickListener(this);
		local.setOnClickListener(this);
		protocol.setOnClickListener(this);
		sure.setOnClickListener(this);
		// Only the ID number field gets this focus listener, which is why onFocusChange can cast
		// its view to EditText.
		idCard_num.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		// isBack comes from the superclass; while it is true, clicks handled here do nothing.
		if (!isBack) {
			String title = "请选择";
			// The yb_type case sets arrays and breaks out to the shared list dialog below; the
			// other cases finish on their own and return.
			switch (v.getId()) {
			case R.id.rightpress:
				doTask();
				return;
			case R.id.yb_type:
				arrays = yb_types;
				break;
			case R.id.protocol:
				intent = new Intent(this, ProtocolActivity.class);
				param.put("com.zalveno.sdfy.common.model.constant.classType", EnrollActivity.class);
				RedirectActivity.go(this, setBundle(param));
				return;
			case R.id.local:
				// Example: "江苏 苏州" gives first "江苏" and second "苏州"; a single word fills both, and
				// on confirm equal names are shown as one word again.
				String[] text = local.getText().toString().split(" ");
				if (text.length < 2) {
					first = text[0];
					second = text[0];
				} else {
					first = text[0];
					second = text[1];
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(title);
				View view = PhoneService.getLayoutInflaterService(this)
						.inflate(R.layout.city_choose, null, false);
				province = (WheelView) view.findViewById(R.id.province);
				citys = (WheelView) view.findViewById(R.id.citys);
				province.setWheelBackground(R.drawable.wheel_bg_holo);
				province.setWheelForeground(R.drawable.wheel_val_holo);
				province.setShadowColor(Color.WHITE, 0x00FFFFFF, 0x00FFFFFF);
				citys.setWheelBackground(R.drawable.wheel_bg_holo);
				citys.setWheelForeground(R.drawable.wheel_val_holo);
				citys.setShadowColor(Color.WHITE, 0x00FFFFFF, 0x00FFFFFF);
				// If no province matches first, first_index keeps its value from the previous
				// dialog.
				for (int i = 0; i < provinces.size(); i++) {
					if (first.equals(provinces.get(i))) {
						first_index = i;
						break;
					}
				}
				province.setViewAdapter(new ProvinceAdapter(this, provinces));
				province.setCurrentItem(first_index);
				// Runs after the province adapter is set and uses second to preselect the current
				// city.
				updateCitys(first_index);
				province.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						updateCitys(newValue);
						// Changing province clears second, so a confirm without touching the city
						// wheel falls back to the first city.
						first = provinces.get(newValue);
						second = "";
					}
				});
				citys.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						second = citys_name.get(newValue);
					}
				});
				builder.setView(view);
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// An empty second means the province changed but the city wheel
								// did not, so the first city is taken.
								if ("".equals(second)) {
									second = citys_name.get(0);
									citycode = list.get(0).getCode();
								}
								// citycode is found by the city name's position in citys_name,
								// which has the same order as list.
								citycode = list.get(citys_name.indexOf(second)).getCode();
								if (first.equals(second)) {
									local.setText(first);
								} else {
									local.setText(first + " " + second);
								}
							}
						}).create();
				builder.show();
				return;
			}
			// Shared list dialog for the yb_type click; the chosen entry is written into the
			// clicked TextView.
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setItems(arrays, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog,
						final int which) {
					((TextView) v).setText(arrays[which]);
					if (v.getId() == R.id.yb_type) {
						// The "自费" entry disables the insurance number field; any other entry
						// enables it again.
						if ("自费".equals(arrays[which])) {
							yb_no.setEnabled(false);
						} else {
							yb_no.setEnabled(true);
						}
					}
				}
			});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.create();
			builder.show();
		}
	}

	/**
	 * 注册任务
	 */
	private void doTask() {
		// All inputs are trimmed; the checks below run in order, and the first failure shows a
		// toast and returns without sending a request.
		String tn = truthname.getText().toString().trim();
		String un = username.getText().toString().trim();
		String pw = password.getText().toString().trim();
		String pw_again = password_again.getText().toString().trim();
		String idno = idCard_num.getText().toString().trim();
		String phno = phone.getText().toString().trim();
		String ybtype = yb_type.getText().toString().trim();
		String ybno = yb_no.getText().toString().trim();
		
			// The name must be 2 to 6 characters long and pass Tools.checkChinese; both failures
			// show the same message.
			if (tn.length() < 2 || tn.length() > 6) {
				ToastTool.show(this, "姓名2-6个汉字");
				return;
			}
			if (!Tools.checkChinese(tn)) {
				ToastTool.show(this, "姓名2-6个汉字");
				return;
			}
			// Length limits are inclusive: 4 to 20 for the user name and 6 to 20 for the password.
			if (un.length() < 4 || un.length() > 20) {
				ToastTool.show(this, "用户名" + getString(R.string.username_condition));
				return;
			}
			if (pw.length() < 6 || pw.length() > 20) {
				ToastTool.show(this, "密码" + getString(R.string.password_condition));
				return;
			}
			if (!pw.equals(pw_again)) {
				ToastTool.show(this, "两次密码不一致");
				return;
			}
			if (idno.length() == 0) {
				ToastTool.show(this, "请输入身份证号码");
				return;
			}
			if(!IdcardTool.validateCard(idno)){
				ToastTool.show(this, "身份证不合法");
				return;
			}
			// Once the ID passes IdcardTool.validateCard, the ID type code is always "1".
			zhjcode = "1";
			
			if (phno.length() == 0) {
				ToastTool.show(this, "请输入手机号码");
				return;
			}
			// The phone number must have exactly 11 characters and match isMobileNo; 13812345678
			// passes, while 12812345678 fails on its second digit.
			if (phno.length() != 11) {
				ToastTool.show(this, "手机号码不合法");
				return;
			}
			if (!isMobileNo(phno)) {
				ToastTool.show(this, "请输入正确的手机号");
				return;
			}
			// ybcode is "1" for "自费", "P" for "市区医保" (which must also pass Tools.check_YBId, else
			// a modal dialog blocks), "Y" for "园区医保", and "X" for any other type; every type
			// except "自费" needs a number.
			if ("自费".equals(ybtype)) {
				ybcode = "1";
			} else {
				if (ybno.length() == 0) {
					ToastTool.show(this, "请输入个人编号");
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setPositiveButton(R.string.sure, null).setCancelable(false);
				if ("市区医保".equals(ybtype)) {
					ybcode = "P";
					if (!Tools.check_YBId(ybno,ybcode)) {
						builder.setMessage(R.string.YB).create().show();
						return;
					}
				} else if ("园区医保".equals(ybtype)) {
					ybcode = "Y";
				} else {
					ybcode = "X";
				}
			}
			if (!agree.isChecked()) {
				ToastTool.show(this, "您尚未同意《示例医院助手条款》");
				return;
			}
			
			//***********通过身份证获取出生日期和性别***********//
			
			String date = FormatDate.format_2(IdcardTool.getBirthByIdCard(idno));
			// birthdays is set only when the formatted date contains a dash; otherwise it keeps
			// its value from an earlier attempt, null at first.
			if (date.contains("-")) {
				birthdays = date;
			}
			// Gender code is "0" for M and "1" for F; any other result leaves genderz unchanged.
			String s = IdcardTool.getGenderByIdCard(idno);
			if ("M".equals(s)) {
				genderz = "0";
			}else if("F".equals(s)){
				genderz ="1";
			}
			// One leading zero is dropped, so "0512" is sent as "512".
			if (citycode.startsWith("0")) {
				citycode = citycode.substring(1);
			}
			UrlParam url = new UrlParam();
			url.setAct("register");
			url.setAnswer("");
			url.setBirthDay(birthdays);
			url.setCity(citycode);
			url.setGender(genderz);
			url.setIdCard(idno);
			url.setIdType(zhjcode);
			url.setNickName(tn);
			url.setPassword(pw);
			url.setPhone(phno);
			url.setQuestion("");
			url.setRePassword(pw_again);
			url.setUserName(un);
			url.setYb(ybcode);
			url.setYbNumber(ybno);
			// The digest joins a fixed prefix, these fields in this exact order and a fixed
			// suffix, so a change in field order or value changes md5.
			String md5 = Tools.getMD5("SIGN_SALT_PLACEHOLDER"
					+ un + pw + tn + birthdays + genderz + citycode
					+ phno + idno + "1000register", null);
			url.setMd5(md5);
			// Completion mode goes to the authorize endpoint and otherwise to the register
			// endpoint; both get the same parameter map.
			if (issuda) {
				httpTool = new HttpTool("https://api.app.example/hospital/1000/user/authorize.jsp", Tools
						.json(url).toMap());
			}else {
				httpTool = new HttpTool("https://api.app.example/v2/user/register", Tools.json(url).toMap());
			}
			// The progress dialog is shown before the request starts; the response goes to the
			// inherited handler.
			pb.getProgressDialog().show();
			httpTool.get(handler);
	}

	/**
	 * 验证手机号码的合法性
	 * 
	 * @param phno
	 * @return
	 */
	private boolean isMobileNo(String phno) {
		// The whole string must be 1, then one of 3, 4, 5, 7 or 8, then nine digits.
		Pattern p = Pattern.compile("^1[34587][0-9]{9}$");
		Matcher m = p.matcher(phno);
		return m.matches();
	}

	/**
	 * 识别医保卡
	 * 
	 * @param source
	 * @return
	 */
	private boolean istrue(String source) {
		// With find(), ^ binds only to the first alternative and $ only to the last, so the middle
		// alternatives can match anywhere in source.
		Pattern p = Pattern
				.compile("^1[45][0-9]{7}|G[0-9]{8}|P[0-9]{7}|S[0-9]{7,8}|D[0-9]+$");
		Matcher m = p.matcher(source);
		return m.find();
	}

	/**
	 * Rebuilds list and citys_name for the province at index, then preselects the city whose name
	 * equals second, or index 0 if none does; the citys wheel must already exist.
	 */
	private void updateCitys(int index) {
		list = map.get(provinces.get(index));
		citys_name = new ArrayList<String>();
		citys_name.clear();
		second_index = 0;
		for (int i = 0; i < list.size(); i++) {
			citys_name.add(list.get(i).getName());
			if (second.equals(list.get(i).getName())) {
				second_index = i;
			}
		}
		citys.setViewAdapter(new ProvinceAdapter(this, citys_name));
		citys.setCurrentItem(second_index);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			String text = ((EditText) v).getText().toString().trim();
				// Checks only when focus leaves and the text has 15 or 18 characters; input of any
				// other length is left for doTask.
				if (text.length() == 15 || text.length() == 18) {
					if(!IdcardTool.validateCard(text)){
						ToastTool.show(this, "身份证不合法");
						return;
					}
				}
		}
	}

	@Override
	public boolean handleResult(Object obj) {
		// The register flag is cleared first and set to true again only for code "10000".
		getcApp().setRegister(false);
		User user = GsonTool.fromJson(obj.toString(), User.class);
		if (user != null) {
			// Code "10021" shows desc, any other code shows description, and a null parse result
			// shows a generic failure toast.
			if ("10021".equals(user.getCode())) {
				ToastTool.show(this, user.getDesc());
			} else if ("10000".equals(user.getCode())) {
				ToastTool.show(this, "注册成功");
				getcApp().setRegister(true);
				getcApp().setCookie(Constant.COOKIE);
				String json = Encrpt.encryptStr(obj.toString());
				// 存储结果
				SharedPreferencesTool.getEditor(this).putString("com.zalveno.sdfy.common.model.constant.loginifo", json);
				SharedPreferencesTool.getEditor(this).putBoolean("com.zalveno.sdfy.common.model.constant.islogin", true);
				// The expiry time is now plus expiresIn seconds, so 7200 gives now + 7,200,000 ms;
				// a value that is not numeric makes Long.parseLong throw.
				SharedPreferencesTool.getEditor(this).putLong("com.zalveno.sdfy.common.model.constant.overtime",new Date().getTime() + Long.parseLong(user.getExpiresIn()) * 1000);
				SharedPreferencesTool.getEditor(this).putString("com.zalveno.sdfy.common.model.constant.username", user.getRecJson().getUserName());
				SharedPreferencesTool.getEditor(this).putString("com.zalveno.sdfy.common.model.constant.password", Encrpt.encryptStr(user.getRecJson().getPassword())).putString("token", user.getToken());
				SharedPreferencesTool.getEditor(this).putBoolean("com.zalveno.sdfy.common.model.constant.hellosuda", false);
				SharedPreferencesTool.getEditor(this).commit();
				// Only the success branch returns false; every other path returns true.
				return false;
			} else {
				ToastTool.show(this, user.getDescription());
			}
		}else {
			ToastTool.show(this, "注册失败");
		}
		return true;
	}

	@Override
	public void back() {
		// Hides the soft keyboard, returns to the tab screen and finishes this activity.
		InputManagerTool.hideInputSoft(this, getCurrentFocus());
		RedirectActivity.back(this, TabActivity.class);
		finish();
	}
}
