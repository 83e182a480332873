/*
 * Renders a patient's appointment entries and lets the user cancel one that is still pending.
 * displayView fills each row's texts from its Detail and, for entries with exec flag "0" dated
 * after now, attaches a click listener that opens a confirmation dialog. Confirming either
 * redirects to login when the session check fails, or builds a Detail request from the row and
 * sends it through handler. handler parses the reply as Cancel and, on code "10000", asks the
 * owning ReservationFragment to reload, so setRf must be called before a cancel is confirmed; the
 * request also reads rf's expertType.
 */
package com.zalveno.sdfy.reservation.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.BundleParam;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.common.util.FormatDate;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.reservation.activity.ReservationListActivity;
import com.zalveno.sdfy.reservation.fragment.ReservationFragment;
import com.zalveno.sdfy.reservation.model.Cancel;
import com.zalveno.sdfy.reservation.model.Detail;
import com.zalveno.sdfy.user.activity.LoginActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationListAdapter extends SuperAdapter<Detail> {
    /**
     * Created in the constructor and shared by every cancel request this adapter sends.
     */
    private Handler handler;
    private HttpTool httpTool;
    private ReservationFragment rf;
    private FragmentActivity activity;

    public void setRf(ReservationFragment rf) {
        this.rf = rf;
    }

    public ReservationListAdapter(FragmentActivity fragmentActivity, List<Detail> objects) {
        super(fragmentActivity, objects);
        this.activity = fragmentActivity;
        inithandler();
    }

    private void inithandler() {
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // The message object's text is parsed as a Cancel; a null parse is reported as a
                // failed cancel, the same as any code other than "10000".
                Cancel result = GsonTool.fromJson(msg.obj.toString(), Cancel.class);
                if (result != null) {
                    if (result.getCode().equals("10000")) {
                        ToastTool.show(activity, "取消成功");
                        // A success reloads the list through the fragment instead of editing the
                        // local row.
                        rf.loaddata();
                    } else {
                        ToastTool.show(activity, "取消失败");
                    }
                } else {
                    ToastTool.show(activity, "取消失败");
                }
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a recycled row view is
        // never handed to a different position.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must be at least one greater than the largest type returned above, that is
        // list.size() when types run from 0 to size - 1, and ListView needs at least 1.
        return Math.max(1, list.size());
    }

    @Override
    protected void displayView(ViewHolder viewHolder, final int position) {
        int type = getItemViewType(position);
        // Since getItemViewType returns the position, this test holds for every row.
        if (type == position) {
            viewHolder.mTextView_1.setText("医生: " + list.get(position).getDoctorName());
            viewHolder.mTextView_2.setText("科室: " + list.get(position).getSectionName());
            if ("0".equals(list.get(position).getExecFlag())) {
                // This status text is overwritten further down, where flag "0" is shown as booked.
                viewHolder.mTextView_4.setText("状态: " + "就诊中");
                long nowTime = System.currentTimeMillis();
                // cancelling is only offered before the appointment date
                if (nowTime < FormatDate.formatyyyy_MM_dd(list.get(position).getDate()).getTime()) {
                    // Each tap opens a confirmation dialog; its negative button does nothing
                    // beyond closing it.
                    viewHolder.mButton_1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(activity).setTitle("确认取消")

                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Map<String, Object> param = new HashMap<String, Object>();
                                    // An expired session sends the user to login with
                                    // ReservationListActivity under the classType key, and nothing
                                    // is sent to the server.
                                    if (Tools.isOverTime(new Date().getTime(),
                                            activity)) {
                                        Intent intent = new Intent(activity,
                                                LoginActivity.class);
                                        param.put("com.zalveno.sdfy.common.model.constant.classType",
                                                ReservationListActivity.class);
                                        RedirectActivity.go(
                                                activity,
                                                setBundle(intent,
                                                        param));
                                    } else {
                                        Detail url;
                                        url = new Detail();
                                        // The branch comes from the fragment's expertType; every
                                        // other field except the token is copied from the tapped
                                        // row.
                                        url.setBranch(rf.expertType);
                                        url.setChargeType(list.get(position).getChargeType());
                                        url.setCheckNo(list.get(position).getCheckNo());
                                        url.setDate(list.get(position).getDate());
                                        url.setDoctor(list.get(position).getDoctor());
                                        url.setHalf(list.get(position).getHalf());
                                        url.setReqid(list.get(position).getReqid());
                                        url.setSection(list.get(position).getSection());
                                        url.setStartTime(list.get(position).getStartTime());
                                        url.setEndTime(list.get(position).getEndTime());
                                        // A missing token is sent as an empty string rather than
                                        // failing here.
                                        url.setToken(SharedPreferencesTool.getSharedPreferences(activity).getString("token", ""));
                                        // Unlike the list requests, this one is built without a
                                        // cookie argument; the request fields, token included, go
                                        // as parameters.
                                        httpTool = new HttpTool("https://api.sdfy-service.example/v2/res/cancle", Tools.json(url).toMap());
                                        httpTool.get(handler);
                                    }
                                }

                                private Intent setBundle(Intent intent,
                                                         Map<String, Object> param) {
                                    // The bundle is attached only when param has entries; the only
                                    // caller always adds classType first, so there it is always
                                    // attached.
                                    if (param.size() != 0) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(
                                                "com.zalveno.sdfy.serializable",
                                                new BundleParam()
                                                        .convert(param));
                                        intent.putExtra("com.zalveno.sdfy.bundle", bundle);
                                    }
                                    return intent;

                                }
                            }).show();
                        }
                    });
                } else {
                    // Appointments not dated after now get no cancel button.
                    viewHolder.mButton_1.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mButton_1.setVisibility(View.GONE);
            }
            // Flags map to status text: "0" booked, "1" number taken, "2" cancelled, "3" broken
            // appointment; any other value keeps whatever text was set before.
            if ("0".equals(list.get(position).getExecFlag())) {
                viewHolder.mTextView_4.setText("状态: " + "已预约");
            }
            if ("1".equals(list.get(position).getExecFlag())) {
                viewHolder.mTextView_4.setText("状态: " + "已经取号");
            }
            if ("2".equals(list.get(position).getExecFlag())) {
                viewHolder.mTextView_4.setText("状态: " + "取消");
            }
            if ("3".equals(list.get(position).getExecFlag())) {
                viewHolder.mTextView_4.setText("状态: " + "毁约");
            }
            String half;
            // Half "1" is shown as morning and any other value, null included, as afternoon.
            if ("1".equals(list.get(position).getHalf())) {
                half = "上午";
            } else {
                half = "下午";
            }
            viewHolder.mTextView_5.setText("就诊时间: " + list.get(position).getDate()+ " " + half);
            // The row shows the visit order number and check number exactly as the server sent
            // them.
            viewHolder.mTextView_6.setText("就诊序号: " + list.get(position).getReqOrder());
            viewHolder.mTextView_7.setText("验证码: " + list.get(position).getCheckNo());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reservaitem_orderlist;
    }

}
