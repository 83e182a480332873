/*
 * Shows the bookable time slots of one doctor's work period and books the slot the user picks.
 * createView takes the branch and the WorkTime from the passed-in map, then loadData asks for the
 * slots. Both the slot query and the booking request report back through the same handler into
 * handleResult. The isOrder flag tells handleResult which reply has arrived, so order must set it
 * before sending. onItemClick checks the session and the stored ID number, asks for confirmation,
 * and then calls order with the tapped position.
 */
package com.zalveno.sdfy.expert.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.common.view.CustomListView;
import com.zalveno.sdfy.expert.adapter.ExpertScheduleAdapter;
import com.zalveno.sdfy.expert.model.Result;
import com.zalveno.sdfy.expert.model.WorkTime;
import com.zalveno.sdfy.reservation.model.Cancel;
import com.zalveno.sdfy.reservation.model.Detail;
import com.zalveno.sdfy.user.activity.LoginActivity;
import com.zalveno.sdfy.user.activity.ModifyPersonInfoActivity;
import com.zalveno.sdfy.user.model.User;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

public class ExpertScheduleActivity extends SuperActionBarActivity implements AdapterView.OnItemClickListener {

    private CustomListView  listView;
    private WorkTime        workTime;
    private String          branch;
    /**
     * True only while a booking reply is expected; order sets it and handleResult clears it on the
     * next result.
     */
    private boolean         isOrder = false;
    /**
     * Slot rows from the last schedule reply; onItemClick and order index it by list position, so
     * it must stay the same list the adapter shows.
     */
    private List<Result>    detail;

    @Override
    public int getLayoutId() {
        return R.layout.customlistview;
    }

    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);

        // Both values must already be in the map, since workTime is dereferenced straight away for
        // the title and again for every request.
        branch = (String) map.get("com.zalveno.sdfy.common.model.constant.key_3");
        workTime = (WorkTime) map.get("com.zalveno.sdfy.common.model.constant.key_1");

        title.setText(workTime.getDate());

        pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);

        listView = (CustomListView) findViewById(R.id.customlistview);
        listView.setOnItemClickListener(this);

        loadData();
    }

    private void loadData() {
        Detail url = new Detail();
        url.setDate(workTime.getDate());
        url.setSection(workTime.getSection());
        url.setDoctor(workTime.getDoctor());
        url.setBranch(branch);

        // The slot query carries the session cookie; its parameters are the Detail fields, turned
        // into a map by Tools.json.
        httpTool = new HttpTool("https://api.medrecords.example/v2/res/schedule", Tools.json(url).toMap(), getcApp().getCookie());
        pb.getProgressDialog().show();
        httpTool.get(handler);
    }

    @Override
    public boolean handleResult(Object content) {
        if (isOrder) {
            // Cleared before parsing, so the next result is read as a schedule reply again.
            isOrder = !isOrder;
            System.out.println("qq"+ content.toString());
            Cancel result = GsonTool.fromJson(content.toString(), Cancel.class);
            if (result != null) {
                // Code "10021" shows the server's own description, and "10000" confirms the
                // booking and closes the screen; any other code or an unparsable reply shows
                // nothing.
                if ("10021".equals(result.getCode())) {
                    ToastTool.show(this, result.getDesc());
                }else if("10000".equals(result.getCode())){
                    ToastTool.show(this,"预约成功");
                    finish();
                }
            }
        } else {
            // A null parse leaves the list on its empty view, while a non-null empty list gets an
            // adapter with no rows.
            detail = GsonTool.fromJson(content.toString(), new TypeToken<List<Result>>() {});
            if(detail !=null){
                ExpertScheduleAdapter adapter = new ExpertScheduleAdapter(this, detail);
                listView.setAdapter(adapter);
            }else{
                listView.setEmptyView(findViewById(R.id.empty));
            }
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
        // An expired session goes to login instead, with ExpertDetialActivity passed as classType.
        if (Tools.isOverTime(new Date().getTime(), this)) {
            intent = new Intent(this, LoginActivity.class);
            param.put("com.zalveno.sdfy.common.model.constant.classType", ExpertDetialActivity.class);
            RedirectActivity.go(this, setBundle(param));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Taps on slots whose remaining count is exactly "0" do nothing.
            if (!"0".equals(detail.get(pos).getLeftNum())) {
                // An ID number shorter than 13 characters sends the user to edit their profile
                // instead of booking; for example, 12 characters redirects and 18 opens the
                // dialog.
                if (getcApp().getUser_2().getRecJson().getIdCard().length() < 13) {
                    intent = new Intent(this, ModifyPersonInfoActivity.class);
                    param.put("com.zalveno.sdfy.common.model.constant.classType", ExpertDetialActivity.class);
                    ToastTool.show(this, "请补全身份证信息方可预约挂号");
                    RedirectActivity.go(this, setBundle(param));
                } else {
                    builder.setMessage("\n确定预约" + Tools.formatDate(detail.get(pos).getStartTime()) + "~"
                            + Tools.formatDate(detail.get(pos).getEndTime()) + "时间段吗\n");
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    // Only the positive button books; setCancelable(false) below means back or an
                    // outside tap cannot close the dialog.
                    builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            order(pos);
                        }
                    });
                    builder.setCancelable(false);
                    builder.create();
                    builder.show();
                }
            }
        }
    }

    private void order(int pos) {
        // Set before the request goes out, so handleResult parses the reply as a booking result.
        isOrder = true;
        // The patient data for the booking comes from the stored login info decrypted by Encrpt,
        // not from getcApp().getUser_2(), which the ID check uses.
        String json = Encrpt.decryptStr(SharedPreferencesTool.getSharedPreferences(this).getString("com.zalveno.sdfy.common.model.constant.loginifo", ""));
        User user = GsonTool.fromJson(json, User.class);

        Detail url = new Detail();
        url.setBranch(branch);
        /* 日期 */
        url.setDate(workTime.getDate());
        /* 用于判断外地医保 */
        url.setYbType(user.getRecJson().getYb());
        /* 上下午 表 */
        url.setHalf(detail.get(pos).getHalf());
        /* 科室 */
        url.setSection(workTime.getSection());
        /* 专家 */
        url.setDoctor(workTime.getDoctor());
        /* 身份证 */
        url.setIdCard(user.getRecJson().getIdCard());
        url.setSocialld(user.getRecJson().getYbNumber());
        /* 收费类型 */
        url.setChargeType(workTime.getChargeType());
        /* 用户名 */
        url.setPatientName(user.getRecJson().getUserName());
        /* 开始就诊时间 */
        url.setStartTime(detail.get(pos).getStartTime());
        /* 结束就诊时间 */
        url.setEndTime(detail.get(pos).getEndTime());
        /* 出生日期 */
        url.setBorn(user.getRecJson().getBirthDay());
        /* 电话 */
        url.setPhone(user.getRecJson().getPhone());
        /* 性别 */
        url.setGender(user.getRecJson().getGender());
        url.setToken(SharedPreferencesTool.getSharedPreferences(this).getString("token", ""));

        // Unlike the slot query, this request sends no cookie; the token from shared preferences
        // travels as a parameter instead.
        httpTool = new HttpTool("https://api.medrecords.example/v2/res/register", Tools.json(url).toMap());
        pb.getProgressDialog().show();
        httpTool.get(handler);
    }
}
