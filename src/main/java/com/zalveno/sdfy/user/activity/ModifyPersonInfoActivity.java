/*
 * Lets a signed-in user view, edit and submit their own details, or sign out. The details are
 * truthname, ID type and number, gender, birthday, province and city, phone, and yb type and
 * number. createView loads a province-to-city table from city.xml, wires the pickers and edit
 * dialogs, and then calls setUserInfo to fill every field from the app's current user. A submit
 * click reads the fields back, turns labels into codes and validates them; loadData then sends an
 * encrypted request whose reply reaches handler. On success the cached user is updated, saved
 * encrypted to shared preferences, and the screen closes.
 */
package com.zalveno.sdfy.user.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.CustomDatePickerDialog;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.FormatDate;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.IdcardTool;
import com.zalveno.sdfy.common.util.InputManagerTool;
import com.zalveno.sdfy.common.util.Log;
import com.zalveno.sdfy.common.util.PhoneService;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.common.util.XMLTool;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.user.adapter.ProvinceAdapter;
import com.zalveno.sdfy.user.listener.TextChangedListener;
import com.zalveno.sdfy.user.model.City;
import com.zalveno.sdfy.user.model.UrlParam;
import com.zalveno.sdfy.user.model.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen activity that also serves as the focus listener for idCard_num, so that leaving that
 * field can fill in birthday and gender from the ID number; the picker fields route their clicks
 * to the inherited onClick overridden below.
 */
public class ModifyPersonInfoActivity extends SuperActionBarActivity implements View.OnFocusChangeListener {
	private static final String TAG = "ModifyPersonInfoActivity";
	
    private TextView idCard_type,gender,birthday,local,modify_person_info,yb_type,idCard_num;
    private EditText username,truthname,phone,yb_no;
    private Button btn_logut;
    /**
     * Item list for the shared list dialog in onClick; it is set from idCard_types, genders or
     * yb_types just before the dialog is built, and read again inside the item callback.
     */
    private String[] idCard_types,genders,arrays,yb_types;
    private ProgressBar pb;
    /**
     * handler receives the profile update reply; outhandler receives the logout reply.
     */
    private Handler handler,outhandler;
    /**
     * All nine listeners are built around the submit view. handler calls setFirst on every one
     * after a successful update, so all must exist by then: six are created in createView and
     * three (nickName, yb_no, phone) in setUserInfo.
     */
    private TextChangedListener idTypeListener,genderListener,birthDayListener,localListener,idCardListener,nickNameListener,phoneListener,yb_typeListener,yb_noListener;

    @Override
    public int getLayoutId() {
        return R.layout.modify_person_info;
    }

    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        // Spinner dialog shown by loadData just before the request and dismissed by handler on any
        // reply.
        pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
        // Keys are province names and values are their City lists. entrys and provinces are both
        // taken from this map in its iteration order, so wheel position i in provinces matches the
        // i-th entry. This must run before setUserInfo, which scans entrys to turn the stored city
        // code back into names.
        map = XMLTool.toMap(this, City.class, "city.xml");
        entrys = map.entrySet();
        provinces = new ArrayList<String>();
        for (Map.Entry<String, List<City>> entry : entrys) {
            provinces.add(entry.getKey());
        }
        title.setText(R.string.modifyInfo);
        modify_person_info = (TextView) findViewById(R.id.rightpress);
        modify_person_info.setVisibility(View.VISIBLE);
        modify_person_info.setText(R.string.modify_person_info);
        // The submit view starts grey and disabled until something marks the form changed.
        modify_person_info.setTextColor(Color.LTGRAY);
        modify_person_info.setEnabled(false);

        idCard_type = (TextView) findViewById(R.id.idCard_type);
        yb_type=(TextView)findViewById(R.id.yb_type);
        gender = (TextView) findViewById(R.id.gender);
        birthday = (TextView) findViewById(R.id.birthday);
        local = (TextView) findViewById(R.id.local);
        
        truthname=(EditText)findViewById(R.id.truthname);
        username=(EditText)findViewById(R.id.username);
        idCard_num=(TextView)findViewById(R.id.idCard_num);
        yb_no=(EditText)findViewById(R.id.yb_no);
        phone=(EditText)findViewById(R.id.phone);
        
        idCard_types = getResources().getStringArray(R.array.idcard_types);
        yb_types=getResources().getStringArray(R.array.yb_types);
        
        genders = getResources().getStringArray(R.array.genders);

        // Each picker field gets its own TextChangedListener before setUserInfo writes the initial
        // text, so that programmatic fill also passes through these listeners.
        idTypeListener = new TextChangedListener(modify_person_info);
        idCard_type.addTextChangedListener(idTypeListener);
        idCard_type.setOnClickListener(this);
        
        genderListener = new TextChangedListener(modify_person_info);
        gender.addTextChangedListener(genderListener);
        gender.setOnClickListener(this);

        birthDayListener = new TextChangedListener(modify_person_info);
        birthday.addTextChangedListener(birthDayListener);
        birthday.setOnClickListener(this);

        localListener = new TextChangedListener(modify_person_info);
        local.addTextChangedListener(localListener);
        local.setOnClickListener(this);
        
        yb_typeListener=new TextChangedListener(modify_person_info);
        yb_type.addTextChangedListener(yb_typeListener);
        yb_type.setOnClickListener(this);

        // Setting an OnClickListener replaces any earlier one, so the anonymous listener attached
        // further down is what actually handles submit clicks.
        modify_person_info.setOnClickListener(this);
        
        // Only idCard_num is registered here, so onFocusChange below receives focus changes from
        // this view alone.
        idCard_num.setOnFocusChangeListener(this);
        idCardListener = new TextChangedListener(modify_person_info);
        idCard_num.addTextChangedListener(idCardListener);
      
        // Runs after map, entrys and the six listeners above exist, because it reads entrys and
        // writes text into the watched fields.
        setUserInfo();
        modify_person_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit handler. It copies the field values into the shared String fields,
                // converts labels to codes, derives the city code from the displayed place text,
                // runs the name and phone checks, and only then calls loadData.
                idTypeValue = idCard_type.getText().toString().trim();
                genderValue = gender.getText().toString().trim();
                ybNo=yb_no.getText().toString().trim();
                // Only the exact text "男" gives "0"; any other text, including an empty field,
                // gives "1". setUserInfo applies the reverse mapping when filling the form.
                if (genderValue.equals("男")) {
                    genderValue = "0";
                    } else {
                	genderValue = "1";
                    }

                birthdayValue = birthday.getText().toString().trim();
                String cityValue = local.getText().toString().trim();
                // local holds either "P C" or just "P" when the province and city share a name
                // (see formatPlace and the city dialog). With two tokens, city C is searched
                // inside province P; with one token, a city named P is searched inside P. There is
                // no break, so the last matching city wins, and cityCodeValue stays "" if nothing
                // matches. This local array shadows the provinces field.
                String[] provinces=cityValue.split(" ");
                
                cityCodeValue="";
                    if(provinces.length==2)
                    {
                        for (Map.Entry<String, List<City>> entry : entrys) {
                            if (entry.getKey().equals(provinces[0])) {
                                int size = entry.getValue().size();
                                Log.i(TAG, "【size】=" + size);
                                for (int m = 0; m < size; m++) {
                                    String cityName = entry.getValue().get(m).getName();
                                    if (provinces[1].equals(cityName)) {
                                        cityCodeValue = entry.getValue().get(m).getCode();
                                        Log.i(TAG, "【code】=" + cityCodeValue);
                                    }
                                }
                            }
                        }
                    }else
                    {
                        for (Map.Entry<String, List<City>> entry : entrys) {
                            if (entry.getKey().equals(provinces[0])) {
                                int size = entry.getValue().size();
                                Log.i(TAG, "【size】=" + size);
                                for (int m = 0; m < size; m++) {
                                    String cityName = entry.getValue().get(m).getName();
                                    if (provinces[0].equals(cityName)) {
                                        cityCodeValue = entry.getValue().get(m).getCode();
                                        Log.i(TAG, "【code】=" + cityCodeValue);
                                    }
                                }
                            }
                        }
                    }
                   
                String uidValue=getcApp().getUser_2().getUid();
                idCardValue = idCard_num.getText().toString().trim();
                phoneValue = phone.getText().toString().trim();
                idTypeValue = idCard_type.getText().toString().trim();
                // "身份证" becomes "1" and "护照" becomes "2"; any other label is sent on as the label
                // text itself.
                if (idTypeValue.equals("身份证")) {
                    idTypeValue = "1";
                } else if (idTypeValue.equals("护照")) {
                    idTypeValue = "2";
                }
                nickNameValue = truthname.getText().toString().trim();

                Log.i(TAG, "【gender】=" + genderValue);
                Log.i(TAG, "【birthday】=" + birthdayValue);
                Log.i(TAG, "【cityCode】=" + cityValue);
                Log.i(TAG, "【uid】=" + uidValue);
                Log.i(TAG, "【idCard】=" + idCardValue);
                Log.i(TAG, "【phone】=" + phoneValue);
                Log.i(TAG, "【idCard_type】" + idTypeValue);
                // The name must be 2 to 6 characters long and pass Tools.checkChinese. The phone
                // must be non-empty and exactly 11 characters. loadData then re-checks the phone
                // more strictly and checks the ID number.
                if(nickNameValue.length()<2||nickNameValue.length()>6)
                {
                    ToastTool.show(ModifyPersonInfoActivity.this,"姓名2-6个汉字");
                }else
                {
                    if(!Tools.checkChinese(nickNameValue))
                    {
                        ToastTool.show(ModifyPersonInfoActivity.this,"姓名2-6个汉字");
                    }else
                    {
                        if(phoneValue.length()==0)
                        {
                            ToastTool.show(ModifyPersonInfoActivity.this,"请输入手机号码");
                        }else if(phoneValue.length()!=11)
                        {
                            ToastTool.show(ModifyPersonInfoActivity.this,"手机号码不合法");
                        }else
                            {
                                loadData(genderValue, birthdayValue, cityCodeValue, uidValue, idTypeValue, idCardValue, phoneValue, nickNameValue,ybNo);
                            }
                    }
                }
            }
        });
        // Sign-out. The login flag is cleared and the revoke request is started, then the stored
        // login keys are removed, and the user is sent back to TabActivity.
        btn_logut=(Button)findViewById(R.id.btn_logout);
        btn_logut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//先改变登录状态
				getcApp().setLogin(false);
				//然后通知服务端注销
				logout(getcApp().getUser_2().getToken(), outhandler);
				//再将SharedPerference清空
				SharedPreferencesTool.getEditor(ModifyPersonInfoActivity.this).putBoolean("com.zalveno.sdfy.common.model.constant.islogin", false);
				SharedPreferencesTool.getEditor(ModifyPersonInfoActivity.this).remove("com.zalveno.sdfy.common.model.constant.loginifo");
				SharedPreferencesTool.getEditor(ModifyPersonInfoActivity.this).remove("com.zalveno.sdfy.common.model.constant.overtime").remove("token");
				SharedPreferencesTool.getEditor(ModifyPersonInfoActivity.this).commit();
				// 然后回到主页面
				intent=new Intent(ModifyPersonInfoActivity.this,TabActivity.class);
				// finish removes this screen so that back navigation from TabActivity does not
				// return to it.
				RedirectActivity.back(ModifyPersonInfoActivity.this, TabActivity.class);
				finish();
				
			}
		});
        // Filling the form in setUserInfo changes the text of views that already have
        // TextChangedListeners attached, and setText notifies text watchers. These two lines
        // therefore leave the submit view grey and disabled after the fill, whatever the listeners
        // did.
        modify_person_info.setTextColor(Color.GRAY);
        modify_person_info.setEnabled(false);
    }
    /**
	 * 实现服务端注销功能
	 * @param outhandler
	 */
	private void logout(String token,Handler outhandler) {
		UrlParam url=new UrlParam();
		 url.setToken(token);
		String json = GsonTool.toString(url.toMap());
		url.clear();
		url.setJson(Encrpt.encryptStr(json));
		HttpTool httpTool=new HttpTool("https://api.health-records.example/v2/token/revoke",url.toMap());
		httpTool.get(outhandler);
		
	}


    /**
     * Written by the submit click and read again by handler after success, so genderValue and
     * cityCodeValue hold the codes from the most recent submit.
     */
    String idTypeValue,genderValue,nickNameValue,phoneValue,birthdayValue,cityCodeValue,idCardValue;
    private String ybNo;

    /**
     * Runs the remaining checks and, if they all pass, sends the update request. The yb code comes
     * from the ybcode field, not from a parameter.
     */
    private void loadData(final String genderValue,String birthdayValue,String cityCode,String uid,String idType,
                          String idCard,String phone,String nickName,String ybno) {
        // Strips at most one leading zero: "0512" becomes "512" and "00512" becomes "0512"; an
        // empty code is left unchanged.
        if(cityCode.startsWith("0"))
        {
            cityCode=cityCode.substring(1);
        }
        // The checks run in order: ID empty, ID rejected by IdcardTool, phone empty, phone not 11
        // characters, phone failing isMobileNo. The first failure shows a toast and nothing is
        // sent.
        if(idCard.length()==0)
        {
            ToastTool.show(ModifyPersonInfoActivity.this, "请输入身份证号码");
        }else if(!IdcardTool.validateCard(idCard))
        {
            ToastTool.show(ModifyPersonInfoActivity.this, "身份证不合法");
        }else if(phone.length()==0)
        {
            ToastTool.show(ModifyPersonInfoActivity.this, "请输入手机号码");
        }else if(phone.length()!=11)
        {
            ToastTool.show(ModifyPersonInfoActivity.this, "手机号码不合法");
        }else if(!isMobileNo(phone))
        {
            ToastTool.show(ModifyPersonInfoActivity.this, "请输入正确的手机号");
        }else
        {
        	UrlParam url=new UrlParam();
        	url.setAct("userInfo");
        	url.setUid(uid);
        	url.setToken(getcApp().getUser_2().getToken());
        	url.setGender(genderValue);
        	url.setBirthDay(birthdayValue);
        	url.setCity(cityCode);
        	url.setIdType(idType);
        	url.setIdCard(idCard);
        	url.setPhone(phone);
        	url.setNickName(nickName);
        	url.setYb(ybcode);
        	url.setYbNumber(ybno);
        	// Same pattern as logout: all fields are serialised and encrypted, the param is
        	// cleared, and the encrypted text is set as json before the request map is taken.
        	String json = Encrpt.encryptStr(GsonTool.toString(url.toMap()));
        	url.clear();
        	url.setJson(json);
            // The progress dialog is shown before the request so that handler can dismiss it on
            // whatever message comes back.
            pb.getProgressDialog().show();
            // Unlike logout, this request carries the app's cookie.
            httpTool=new HttpTool("https://api.health-records.example/v2/user/mod",url.toMap(),getcApp().getCookie());
            httpTool.get(handler);
        }
    }

    private boolean isMobileNo(String mobileNo) {

        // The pattern allows 11 digits starting with 1 whose second digit is 3, 4, 5, 7 or 8.
        // "13912345678" matches, "12912345678" fails on the second digit, and "1391234567" fails
        // on length.
        Pattern p = Pattern.compile("^1[34587][0-9]{9}$");
        Matcher m = p.matcher(mobileNo);

        return m.matches();
    }

    /**
     * 接口调用获取网络数据
     */
    @Override
    public void initHandler() {
        // Built on the main looper so that the callbacks can touch views. what 0 shows a network
        // error; what 1 carries the response text in msg.obj; any other value only dismisses the
        // progress dialog.
        handler = new Handler(getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (pb != null) {
                    pb.getProgressDialog().dismiss();
                }
                if (msg.what == 0) {
                    ToastTool.show(ModifyPersonInfoActivity.this, R.string.networkerro);
                }
                if (msg.what == 1) {
                	String jsonText=msg.obj.toString().trim();
                	String code;
                	try {
                		JSONObject jsonObject=new JSONObject(jsonText);
                		// optString returns "" for a missing key, so a reply with no code is
                		// treated as a failure.
                		code=jsonObject.optString("code");
                		Log.i(TAG, "【code】="+code);
                		if(code.equals("10000"))//此处code为10000表示成功
                		{
                			//如果更新成功
                			 User user=GsonTool.fromJson(jsonText, User.class);
                			 // This stores the raw reply without committing. The same key is
                			 // written again further down in this branch with the rebuilt cached
                			 // user, followed by commit.
                			 SharedPreferencesTool.getEditor(ModifyPersonInfoActivity.this)
                			 .putString("com.zalveno.sdfy.common.model.constant.loginifo", Encrpt.encryptStr(msg.obj.toString()));                			 
                			//更新成功，还原按钮样式
                                  idTypeListener.setFirst();
                                  idCardListener.setFirst();
                                  nickNameListener.setFirst();
                                  phoneListener.setFirst();
                                  genderListener.setFirst();
                                  birthDayListener.setFirst();
                                  localListener.setFirst();
                                  yb_typeListener.setFirst();
                                  yb_noListener.setFirst();
                                 // The cached user is updated from the on-screen text plus the
                                 // saved codes. The city stored here is cityCodeValue from the
                                 // submit click, which still has any leading zero that loadData
                                 // stripped before sending.
                                 User users=getcApp().getUser_2();
                                 
                                 users.getRecJson().setUserName(username.getText().toString());
                                 
                                 users.getRecJson().setPhone(phone.getText().toString());
                                 users.getRecJson().setIdCard(idCard_num.getText().toString());
                                 users.getRecJson().setNickName(truthname.getText().toString());
                                 users.getRecJson().setGender(genderValue);
                                 users.getRecJson().setBirthDay(birthday.getText().toString());
                                 users.setCity(cityCodeValue);
                                 users.getRecJson().setYb(ybcode);
                                 users.getRecJson().setYbNumber(ybNo);
                                 // The updated user is serialised, encrypted and committed under
                                 // the login key; finish then closes the screen.
                                 SharedPreferencesTool.getEditor(ModifyPersonInfoActivity.this)
                                 .putString("com.zalveno.sdfy.common.model.constant.loginifo", Encrpt.encryptStr(GsonTool.toString(users))).commit();
                                 ToastTool.show(ModifyPersonInfoActivity.this, "更新成功"); 
                                 finish();
                		}else
                		{
                			// Any code other than "10000" counts as a failure and leaves the
                			// screen open with its edits.
                			ToastTool.show(ModifyPersonInfoActivity.this, "更新失败");
                		}
                		// recJson is only logged.
                		String recJson=jsonObject.optString("recJson");
                		Log.i(TAG, "【recJson】="+recJson);
					} catch (JSONException e) {
						e.printStackTrace();
						ToastTool.show(ModifyPersonInfoActivity.this, "更新失败");
					}

                    Log.i(TAG, "【JSON返回数据】=" + msg.obj.toString().trim());
                }
            }
        };
        //注销接口回调
        outhandler=new Handler(getMainLooper()){
        	@Override
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		
        	}
        };
    }

    /**
     * Starts as "512" and follows the city wheel and the confirm button; the submit click derives
     * its own code from the local text instead.
     */
    private String citycode = "512";

    /**
     * Names of the province and city currently chosen in the city dialog; second is set to ""
     * after a province change to mean no city has been picked since.
     */
    private String first = "", second = "";
    private WheelView province, citys;

    private List<String> provinces, citys_name;
    private LinkedHashMap<String, List<City>> map;
    /**
     * first_index carries over between openings: if the province in local is not found in
     * provinces, the wheel reopens on the index found last time (0 at first). second_index is
     * recomputed by updateCitys.
     */
    private int first_index = 0, second_index = 0;
    /**
     * City list of the province shown on the city wheel, kept index for index with citys_name.
     */
    private List<City> list;

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!isBack) {
            String title = "请选择";
            switch (v.getId()) {
                case R.id.yb_type:
                	arrays = yb_types;
                    break;
                case R.id.local:
                    // "P" gives first = second = P; "P C" gives first P and second C.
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
                    View view = PhoneService.getLayoutInflaterService(this).inflate(
                            R.layout.city_choose, null, false);
                    province = (WheelView) view.findViewById(R.id.province);
                    citys = (WheelView) view.findViewById(R.id.citys);
                    province.setWheelBackground(R.drawable.wheel_bg_holo);
                    province.setWheelForeground(R.drawable.wheel_val_holo);
                    province.setShadowColor(0xFFFFFFFF, 0x00FFFFFF, 0x00FFFFFF);
                    citys.setWheelBackground(R.drawable.wheel_bg_holo);
                    citys.setWheelForeground(R.drawable.wheel_val_holo);
                    citys.setShadowColor(0xFFFFFFFF, 0x00FFFFFF, 0x00FFFFFF);
                    for (int i = 0; i < provinces.size(); i++) {
                        if (first.equals(provinces.get(i))) {
                            first_index = i;
                            break;
                        }
                    }
                    province.setViewAdapter(new ProvinceAdapter(this, provinces));
                    province.setCurrentItem(first_index);

                    // Fills the city wheel for the selected province and preselects the city whose
                    // name equals second.
                    updateCitys(first_index);

                    province.addChangingListener(new OnWheelChangedListener() {

                        @Override
                        public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue,
                                int newValue) {
                            // updateCitys runs before second is cleared, so the city wheel
                            // preselects a city with the old name if the new province has one;
                            // second is cleared afterwards.
                            updateCitys(newValue);
                            first = provinces.get(newValue);

                            second = "";

                        }
                    });

                    citys.addChangingListener(new OnWheelChangedListener() {

                        @Override
                        public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue,
                                int newValue) {
                            second = citys_name.get(newValue);
                            // Uses the parallel list so that citycode stays in step with the wheel
                            // position.
                            citycode = list.get(newValue).getCode();// 获取编号
                        }
                    });
                    builder.setView(view);
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No city was touched since the province changed, so the first city of
                            // the current list is taken. For example, moving to province Q and
                            // confirming straight away gives Q's first city.
                            if ("".equals(second)) {
                                second = citys_name.get(0);
                                citycode = list.get(0).getCode();
                            }
                            // Equal names collapse to one token, which is the form expected by the
                            // single-token branch of the submit lookup and produced by
                            // formatPlace.
                            if (first.equals(second)) {
                                local.setText(first);
                            } else {
                                local.setText(first + " " + second);
                            }

                        }
                    }).create();
                    builder.show();
                    // The submit view is enabled as soon as the city dialog opens, whether or not
                    // a place is confirmed.
                    modify_person_info.setEnabled(true);
                    return;
                case R.id.idCard_type:
                    arrays = idCard_types;
                    break;
                case R.id.gender:
                    arrays = genders;
                    break;
                case R.id.birthday:
                    // If the birthday text cannot be parsed, the date is taken as today.
                    // DatePicker months are zero-based, so 1 is subtracted here and added back in
                    // onDateSet. For "1990-05-17" the picker opens at 1990, month index 4, day 17;
                    // choosing that date writes "1990-", then FormatDate.format(5), "-" and
                    // FormatDate.format(17).
                    Date date = FormatDate.formatyyyy_MM_dd(birthday.getText().toString().trim());
                    String[] dates = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date != null ? date : new Date()).split("-");
                    CustomDatePickerDialog dateDialog = new CustomDatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                        int dayOfMonth) {
                                    birthday.setText(year + "-" + FormatDate.format(monthOfYear + 1) + "-" + FormatDate.format(dayOfMonth));
                                }
                            }, Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer
                                    .parseInt(dates[2]));
                    dateDialog.show();
                    return;
            }
            // Shared single-choice dialog for the three list fields; the chosen item is written
            // into whichever view was clicked.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setItems(arrays, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((TextView) v).setText(arrays[which]);
                    // The yb labels are mapped to codes here: "自费" disables and clears yb_no and
                    // sets "1", "市区医保" sets P, "园区医保" sets Y, and any other label sets X and
                    // enables yb_no. setUserInfo maps the codes back to labels, so both places
                    // must change together.
                    if(v.getId()==R.id.yb_type)
                    {
                    	if("自费".equals(arrays[which]))
                            {
                                    yb_no.setEnabled(false);
                                    yb_no.setText("");
                                    ybcode="1";
                            }else{
                            	if("市区医保".equals(arrays[which])){
                                    ybcode="P";
                                }else if("园区医保".equals(arrays[which]))
                                {
                                    ybcode="Y";
                                }else{
                                    ybcode="X";
                                }
                            yb_no.setEnabled(true);
                            }
                       
                    
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create();
            builder.show();

        }

    }

    /**
     * Rebuilds list and citys_name for the province at index. second_index ends as the position of
     * the last city whose name equals second, or 0 if none matches. The city listener and the
     * confirm button rely on list and citys_name being index-aligned.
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
        citys.setViewAdapter(new ProvinceAdapter(ModifyPersonInfoActivity.this, citys_name));
        citys.setCurrentItem(second_index);

    }

    
    /**
     * setUserInfo replaces this default in every branch, and the yb_type picker changes it later.
     * loadData sends it, handler saves it, and checkYbNo passes it to Tools.check_YBId.
     */
    private String ybcode="01";
    /**
     * Entry-set view of map, taken in createView and scanned by the submit click and by
     * setUserInfo.
     */
    Set<Map.Entry<String, List<City>>> entrys ;
    

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus)
        {
            String idCard=((EditText)v).getText().toString().trim();
            if(idCard.length()==15||idCard.length()==18)
            {
                if(!IdcardTool.validateCard(idCard))
                {
                    ToastTool.show(ModifyPersonInfoActivity.this,"身份证不合法");
                }else
                {
                    String date=FormatDate.format_2(IdcardTool.getBirthByIdCard(idCard));
                    if(date.contains("-"))
                    {
                        birthday.setText(date);
                    }
                    String gender=IdcardTool.getGenderByIdCard(idCard);
                    if("M".equals(gender))
                    {
                        this.gender.setText(genders[0]);
                    }else if("F".equals(gender))
                    {
                        this.gender.setText(genders[1]);
                    }
                }
            }
        }
    }

    /**
     * Fills the form from the app's cached user. The text fields here are made non-focusable and
     * are edited through small dialogs instead; the checks run at submit time.
     */
    private void setUserInfo()
    {
        username.setText(getcApp().getUser_2().getRecJson().getUserName().toString().trim());
        // The username is shown but cannot be edited; its text is still copied back into the
        // cached user after a successful update.
        username.setEnabled(false);
        truthname.setText(getcApp().getUser_2().getRecJson().getNickName());
        truthname.setFocusable(false);
        nickNameListener=new TextChangedListener(modify_person_info);
        truthname.addTextChangedListener(nickNameListener);
        truthname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText et_truthname=new EditText(ModifyPersonInfoActivity.this);
                et_truthname.setText(truthname.getText().toString().trim());
                et_truthname.setSelection(et_truthname.getText().length());
                AlertDialog.Builder builder=new AlertDialog.Builder(ModifyPersonInfoActivity.this);
                builder.setTitle("请输入姓名");
                builder.setView(et_truthname);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed text is accepted as is; length and character checks wait for
                        // the submit click.
                        truthname.setText(et_truthname.getText().toString().trim());
                        InputManagerTool.hideInputSoft(ModifyPersonInfoActivity.this, et_truthname);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputManagerTool.hideInputSoft(ModifyPersonInfoActivity.this, et_truthname);
                    }
                });
                AlertDialog dialog=builder.create();
                dialog.show();

            }
        });
        idCard_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText et_idCard=new EditText(ModifyPersonInfoActivity.this);
                et_idCard.setText(idCard_num.getText().toString().trim());
                AlertDialog.Builder builder=new AlertDialog.Builder(ModifyPersonInfoActivity.this);
                builder.setTitle("请输入身份证");
                builder.setView(et_idCard);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No validation happens on confirm; loadData checks the ID at submit time,
                        // and onFocusChange checks it when focus leaves the field.
                        idCard_num.setText(et_idCard.getText().toString().trim());
                        InputManagerTool.hideInputSoft(ModifyPersonInfoActivity.this, et_idCard);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputManagerTool.hideInputSoft(ModifyPersonInfoActivity.this, et_idCard);
                    }
                });
                AlertDialog dialog=builder.create();
                dialog.show();
            }
        });
        // Maps the stored yb code to its label: "1", P and Y each have their own label, and any
        // other code shows "吴江医保" with X. This must stay in step with the yb_type picker.
        if(getcApp().getUser_2().getRecJson().getYb().equals("1"))
        {
            yb_type.setText("自费");
            yb_no.setEnabled(false);
            ybcode="1";
        }else if(getcApp().getUser_2().getRecJson().getYb().equals("P"))
        {
            yb_type.setText("市区医保");
            ybcode="P";
        }else if(getcApp().getUser_2().getRecJson().getYb().equals("Y"))
        {
            ybcode="Y";
            yb_type.setText("园区医保");
        }else
        {
            yb_type.setText("吴江医保");
            ybcode="X";
        }
        yb_noListener=new TextChangedListener(modify_person_info);
        yb_no.addTextChangedListener(yb_noListener);
        yb_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText et_ybNo=new EditText(ModifyPersonInfoActivity.this);
                et_ybNo.setText(yb_no.getText().toString().trim());
                et_ybNo.setSelection(et_ybNo.getText().length());
                AlertDialog.Builder builder=new AlertDialog.Builder(ModifyPersonInfoActivity.this);
                builder.setTitle("请输入个人编号");
                builder.setView(et_ybNo);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The value is written only if checkYbNo accepts it; otherwise the field
                        // keeps its old text, but the keyboard is hidden either way.
                        if(checkYbNo(et_ybNo.getText().toString().trim()))
                        {
                            yb_no.setText(et_ybNo.getText().toString().trim());
                        }
                        InputManagerTool.hideInputSoft(ModifyPersonInfoActivity.this, et_ybNo);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputManagerTool.hideInputSoft(ModifyPersonInfoActivity.this, et_ybNo);
                    }
                });
                AlertDialog dialog=builder.create();
                dialog.show();
            }
        });
        phone.setText(getcApp().getUser_2().getRecJson().getPhone());
        yb_no.setText(getcApp().getUser_2().getRecJson().getYbNumber());
        phone.setFocusable(false);
        yb_no.setFocusable(false);
        phoneListener=new TextChangedListener(modify_person_info);
        phone.addTextChangedListener(phoneListener);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText et_phone = new EditText(ModifyPersonInfoActivity.this);
                et_phone.setText(phone.getText().toString().trim());
                et_phone.setSelection(phone.getText().length());
                AlertDialog.Builder builder = new AlertDialog.Builder(ModifyPersonInfoActivity.this);
                builder.setTitle("请输入手机号码");
                builder.setIcon(R.drawable.phone);
                builder.setView(et_phone);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only exactly 11 trimmed characters are accepted. Otherwise a toast is
                        // shown and the field stays unchanged, though the dialog still closes; the
                        // keyboard is hidden only on success.
                        if (et_phone.getText().toString().trim().length() == 11) {
                            phone.setText(et_phone.getText().toString().trim());
                            InputManagerTool.hideInputSoft(ModifyPersonInfoActivity.this, et_phone);
                        } else {
                            ToastTool.show(ModifyPersonInfoActivity.this, "请输入正确的电话号码!");
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputManagerTool.hideInputSoft(ModifyPersonInfoActivity.this, et_phone);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        
        //身份证类型和身份证号
        if(getcApp().getUser_2().getRecJson().getIdType().equals("1"))
        {
            idCard_type.setText("身份证");
            idCard_num.setText(getcApp().getUser_2().getRecJson().getIdCard());
        }else
        {
            idCard_type.setText("身份证");
            idCard_num.setText(getcApp().getUser_2().getRecJson().getIdCard());
        }
        
        //性别
        if(getcApp().getUser_2().getRecJson().getGender().equals("0"))
        {
            gender.setText("男");
        }else
        {
            gender.setText("女");
        }
        Log.i(TAG, "【性别】"+getcApp().getUser_2().getRecJson().getGender()+"-----------------------");
        birthday.setText(getcApp().getUser_2().getRecJson().getBirthDay());
        String c="";String p="";
        // Reverse lookup of the stored city code. The break only leaves the inner loop, so a later
        // province holding the same code would overwrite p and c. If no city matches, both stay
        // empty and formatPlace treats them as equal.
        for (Map.Entry<String, List<City>> entry : entrys) {
            List<City> city=entry.getValue();
            for(int i=0;i<city.size();i++)
            {
                if(getcApp().getUser_2().getCity().equals(city.get(i).getCode()))
                {
                   c= city.get(i).getName();
                   p=entry.getKey();
                    break;
                }
            }
        }
        local.setText(formatPlace(p,c));
    }


    /**
     * "P","C" gives "P C" and "P","P" gives "P", matching the city dialog's output and the token
     * split done at submit.
     */
    private String formatPlace(String province,String city)
    {
        String value;
        if(!province.equals(city))
        {
            value=province+" "+city;
        }else
        {
            value=province;
        }
        return value;
    }


    /**
     * An empty value shows a toast and returns false. Only when the yb type label is "市区醊保" is the
     * value checked with Tools.check_YBId against the current ybcode; a failure shows a
     * non-cancelable message with a single confirm button. Any other type accepts any non-empty
     * value.
     */
    private boolean checkYbNo(String ybno) {
        boolean valid=false;
        String ybtype=yb_type.getText().toString().trim();
        if(ybno.length()==0)
        {
            ToastTool.show(ModifyPersonInfoActivity.this, "请输入个人编号");
        }else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(ModifyPersonInfoActivity.this);
            builder.setPositiveButton(R.string.sure, null).setCancelable(false);
            if ("市区医保".equals(ybtype)) {
                if (!Tools.check_YBId(ybno, ybcode)) {
                    builder.setMessage(R.string.YB).create().show();
                } else {
                    valid=true;
                }
            }else {
                valid=true;
            }
        }
        return valid;
    }

}
