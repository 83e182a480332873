/*
 * Keeps the saved login state in step with token refreshes: one refresh sends the token to the
 * refresh endpoint and leaves the reply to the Handler, the other saves a returned Token into the
 * current user and shared preferences, and refresh_fail marks the user logged out.
 */
package com.zalveno.sdfy.common.util;

import android.content.Context;
import android.os.Handler;

import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.model.Token;
import com.zalveno.sdfy.communication.model.UrlParam;
import com.zalveno.sdfy.user.model.User;

import java.util.Date;

public class LoginTool {

    public static void refresh(String token, Handler mHandler) {
        UrlParam url = new UrlParam();
        url.setToken(token);
        // The token map is turned into JSON and encrypted, and clearing the params next means the
        // request carries only the encrypted json value, not the plain token.
        String json = Encrpt.encryptStr(GsonTool.toString(url.toMap()));
        url.clear();
        url.setJson(json);
        HttpTool httpTool = new HttpTool("https://api.service.example/v2/token/refresh", url.toMap());
        httpTool.get(mHandler);
    }

    public static void refresh(SuperActionBarActivity activity, Token token) {

        // With no current user nothing is written, so the saved login state stays as it was.
        User user = activity.getcApp().getUser_2();
        if (user != null) {
            user.setToken(token.getToken());
            user.setExpiresIn(token.getExpiresIn());
        String json = Encrpt.encryptStr(GsonTool.toString(user));
        SharedPreferencesTool.getEditor(activity).putString("com.zalveno.sdfy.common.model.constant.loginifo", json);
        SharedPreferencesTool.getEditor(activity).putBoolean("com.zalveno.sdfy.common.model.constant.islogin", true);
        // expiry moment in milliseconds; expiresIn is given in seconds
        SharedPreferencesTool.getEditor(activity).putLong("com.zalveno.sdfy.common.model.constant.overtime", new Date().getTime() + Long.parseLong(user.getExpiresIn()) * 1000);
        SharedPreferencesTool.getEditor(activity).commit();
        }

    }

    /**
     * Only the login flag and the stored user are cleared, and the saved overtime value is kept.
     */
    public static void refresh_fail(Context mContext) {
        SharedPreferencesTool.getEditor(mContext).putBoolean("com.zalveno.sdfy.common.model.constant.islogin", false);
        SharedPreferencesTool.getEditor(mContext).remove("com.zalveno.sdfy.common.model.constant.loginifo");
        SharedPreferencesTool.getEditor(mContext).commit();
    }
}
