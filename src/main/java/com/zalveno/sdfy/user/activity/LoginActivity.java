/*
 * Signs a user in with a username and password and keeps the session data on the device.
 * createView builds the form and prefills the last saved username, onClick checks both fields
 * before loadData sends the login request, and handleResult parses a JSON reply into a User. When
 * the reply's code is "10000", handleResult writes the token, expiry, login flag and account
 * details to shared preferences, records the account in the local database and marks the
 * application as logged in. The find-password and register links instead redirect with a bundle
 * that names this class.
 */
package com.zalveno.sdfy.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.util.DataBaseTool;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.InputManagerTool;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.user.model.UrlParam;
import com.zalveno.sdfy.user.model.User;

import java.util.Date;

public class LoginActivity extends SuperActionBarActivity {
    private EditText username, password;
    private TextView findpassword, register;
    private Button login;
    /**
     * Trimmed copies of the two fields, captured in onClick and read by loadData when it builds
     * the request.
     */
    private String userName, passWord;

    @Override
    public int getLayoutId() {
        return R.layout.login;
    }

    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        // Spinner dialog that loadData shows while the request runs.
        pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
        title.setText(R.string.login);
        username = (EditText) findViewById(R.id.username);
        SharedPreferences sp = SharedPreferencesTool.getSharedPreferences(this);
        // handleResult writes this key after a successful login, so a returning user finds the
        // account name already typed in.
        String name = sp.getString("com.zalveno.sdfy.common.model.constant.username", null);
        if (null != name && !"".equals(name)) {
            username.setText(name);
        }
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(this);
        findpassword = (TextView) findViewById(R.id.findpassword);
        findpassword.setOnClickListener(this);
        register = (TextView) findViewById(R.id.register);
        register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!isBack) {
            switch (v.getId()) {
                case R.id.login:
                    userName = username.getText().toString().trim();
                    // Both values are trimmed, so input of only spaces counts as empty and gets
                    // the matching prompt instead of a request.
                    passWord = password.getText().toString().trim();
                    if (null == userName || "".equals(userName)) {
                        ToastTool.show(this, "请输入用户名");
                    } else if (null == passWord || "".equals(passWord)) {
                        ToastTool.show(this, "请输入密码");
                    } else {
                        loadData();
                    }
                    // Returning here keeps the login button from reaching the redirect below; only
                    // the other ids get there.
                    return;
                case R.id.findpassword:
                    intent = new Intent(this, FindPasswordActivity.class);
                    break;
                case R.id.register:
                    intent = new Intent(this, EnrollActivity.class);
                    break;
                default:
                    break;
            }
            // Records LoginActivity.class under the classType key of the bundle handed to the
            // redirect.
            param.put("com.zalveno.sdfy.common.model.constant.classType", LoginActivity.class);
            RedirectActivity.go(this, setBundle(param));
        }
    }

    private void loadData() {
        needBack = false;
        UrlParam url = new UrlParam();
        url.setAct("login");
        url.setUserName(userName);
        url.setPassword(passWord);
        pb.getProgressDialog().show();
        // The UrlParam, with act set to "login", is turned into a key-value map by Tools.json and
        // sent with a GET request; the result goes to the shared handler.
        httpTool = new HttpTool("https://api.example/v2/user/login", Tools.json(url).toMap());
        httpTool.get(handler);
    }

    @Override
    public boolean handleResult(Object obj) {
        User user = GsonTool.fromJson(obj.toString(), User.class);
        if (null != user) {
            if ("10000".equals(user.getCode())) {// success
                // Shows a reminder without stopping the login when the id type is not "1" and the
                // id card string is shorter than 13 characters.
                if (!"1".equals(user.getRecJson().getIdType()) && user.getRecJson().getIdCard().length() < 13) {
                    ToastTool.show(this, "请登录详细资料修改身份证方可预约挂号");
                }
                // Stores the whole raw reply after Encrpt.encryptStr, not just the parsed fields.
                String info = Encrpt.encryptStr(obj.toString());
                SharedPreferencesTool.getEditor(this).putString("token", user.getToken());
                SharedPreferencesTool.getEditor(this).putString("com.zalveno.sdfy.common.model.constant.loginifo", info);
                SharedPreferencesTool.getEditor(this).putBoolean("com.zalveno.sdfy.common.model.constant.islogin", true);
                // Expiry is an absolute time in milliseconds: now plus expiresIn seconds times
                // 1000. For example, expiresIn "7200" gives now + 7,200,000 ms, and a non-numeric
                // value makes parseLong throw.
                SharedPreferencesTool.getEditor(this).putLong("com.zalveno.sdfy.common.model.constant.overtime", new Date().getTime()
                        + Long.parseLong(user.getExpiresIn()) * 1000);
                SharedPreferencesTool.getEditor(this).putString("com.zalveno.sdfy.common.model.constant.username", user.getRecJson().getUserName());
                SharedPreferencesTool.getEditor(this).putString("com.zalveno.sdfy.common.model.constant.password", Encrpt.encryptStr(user.getRecJson().getPassword()));
                SharedPreferencesTool.getEditor(this).putBoolean("com.zalveno.sdfy.common.model.constant.hellosuda", false);
                SharedPreferencesTool.getEditor(this).commit();
                // Checking first keeps the local table to one entry per username across repeated
                // logins.
                if (!DataBaseTool.getInstance(this).findUserByUsername(user.getRecJson().getUserName())) {
                    DataBaseTool.getInstance(this).saveUser(user.getRecJson().getUserName(), user.getRecJson().getPassword(), user.getAvatar(), user.getNickName());
                }
                getcApp().setLogin(true);
                getcApp().setCookie(Constant.COOKIE);
                if (Tools.isNeedPush(this)) {
                    return false;
                }
                // Success ends with false, and every failure path falls through to return true.
                return false;
            } else if ("10021".equals(user.getCode())) {
                ToastTool.show(this, user.getDesc());
            } else {
                ToastTool.show(this, user.getDesc());
            }
        } else {
            ToastTool.show(this, R.string.service_erro);
        }

        return true;
    }

    @Override
    public void back() {
        // RESULT_OK is set before finish so a caller that started this screen for a result
        // receives it. The keyboard is hidden while the focused view still exists.
        setResult(Activity.RESULT_OK);
        InputManagerTool.hideInputSoft(this, getCurrentFocus());
        AnimationTool.exit(this);
        finish();
    }
}
