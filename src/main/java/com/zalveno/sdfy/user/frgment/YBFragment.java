/*
 * Collects an account number and an ID-card number, checks them, and sends both in one GET request
 * with act findPassWord, then shows the reply's description in a dialog or a toast. The click
 * listener stores the trimmed inputs in fields that loadData reads. loadData shows the spinner and
 * hands the request to HttpTool together with the handler. The handler runs on the main looper of
 * the activity saved in onAttach, dismisses the spinner and interprets the reply.
 */
package com.zalveno.sdfy.user.frgment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.fragment.SuperFragment;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.IdcardTool;
import com.zalveno.sdfy.common.util.InputManagerTool;
import com.zalveno.sdfy.common.util.Log;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.user.model.UrlParam;

import org.json.JSONObject;

public class YBFragment extends SuperFragment
{
    private EditText et_grbh;
    private EditText et_idcard;
    /**
     * Trimmed inputs captured on each click; loadData reads these fields rather than the
     * EditTexts, so they must be set before it runs.
     */
    private String grbh;
    private String idcard;
    /**
     * Host activity saved in onAttach; it supplies the main looper for the handler and the window
     * used to hide the keyboard.
     */
    private FragmentActivity fa;
    private static final String TAG = "YBFragment";
    /**
     * Created once in initHandler and passed to every request as the receiver of its result.
     */
    private Handler handler;

    private ProgressBar pb;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        fa = (FragmentActivity) activity;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.findpassword_yb;
    }

    @Override
    protected void initView(View view)
    {
        // Spinner shown by loadData and dismissed by the handler when any message arrives.
        pb = new ProgressBar(getActivity(), ProgressDialog.STYLE_SPINNER);
        et_grbh = (EditText) view.findViewById(R.id.yb_num);
        et_idcard = (EditText) view.findViewById(R.id.idcard);
        Button btn_inspect_search = (Button) view.findViewById(R.id.inspect_search);
        btn_inspect_search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Because of trim, input made only of spaces counts as empty below.
                grbh = et_grbh.getText().toString().trim();
                idcard = et_idcard.getText().toString().trim();

                if (grbh.equals("") )
                {
                    ToastTool.show(getActivity(), "医保账户不能为空，请重新输入!");
                    return;
                }

                // Validity rests wholly on IdcardTool.validateCard; only a passing number sends
                // the request, otherwise a toast is shown and nothing else happens.
                if (!IdcardTool.validateCard(idcard))
                {
                    ToastTool.show(getActivity(), "身份证号不合法，请重新输入!");
                }
                else
                {
                    loadData();
                }
            }
        });

        // The handler is built here, after the listener is set, so it exists before any click can
        // reach loadData.
        initHandler();
    }

    public void initHandler()
    {
        // Bound to the activity's main looper, so handleMessage runs on the UI thread and can
        // touch views and dialogs whichever thread sends the message.
        handler = new Handler(fa.getMainLooper())
        {
            public void handleMessage(Message msg)
            {
                // Dismissed first so the spinner closes on every outcome, including what values
                // other than 0 and 1, which are otherwise ignored.
                if (pb != null)
                {
                    pb.getProgressDialog().dismiss();
                }

                // what 0 is handled as a network failure with no body; what 1 carries the response
                // text in obj.
                if (msg.what == 0)
                {
                    ToastTool.show(getActivity(), R.string.networkerro);
                }
                else if (msg.what == 1)
                {
                    String jsonText = msg.obj.toString();
                    //json 解析
                    try
                    {
                        JSONObject jsonObject = new JSONObject(jsonText);
                        // optString gives an empty string for a missing key, so a reply without
                        // code falls to the toast branch, and a missing description gives an empty
                        // message.
                        String code = jsonObject.optString("code");
                        String description = jsonObject.optString("description");


                        Log.i(TAG, "--------------取回密码---------------------");
                        Log.i(TAG, "【code】=" + code);

                        // Only a code of exactly "10000" opens the dialog with description as its
                        // message; any other code, for example "20001", shows description in a
                        // short toast.
                        if (code.equals("10000"))
                        {
                            new AlertDialog.Builder(getActivity()).setTitle("密码提示").setMessage(description)
                                    .setIcon(R.drawable.password_alert)// 设置提示图片
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                                    {
                                        // Both buttons have empty handlers; pressing either just
                                        // closes the dialog through AlertDialog's default dismiss.
                                        public void onClick(DialogInterface dialog, int whichButton)
                                        {
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                }
                            }).show();
                        }
                        else
                        {
                            //找回密码失败
                            Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        // Text that is not valid JSON ends up here and shows the generic service
                        // error toast.
                        e.printStackTrace();
                        ToastTool.show(getActivity(), R.string.service_erro);
                    }
                }
            }
        };
    }

    private void loadData()
    {
        // act, grbh and idCard are gathered in UrlParam and passed to HttpTool as a map through
        // toMap.
        UrlParam url = new UrlParam();
        url.setAct("findPassWord");
        url.setGrbh(grbh);
        url.setIdCard(idcard);

        // Shown before the request is sent; the handler's dismiss is the only place it is closed.
        pb.getProgressDialog().show();
        httpTool = new HttpTool("https://api.records.example/v2/user/register", url.toMap());
        httpTool.get(handler);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Hides the soft keyboard as the view is torn down, using the activity kept from onAttach.
        InputManagerTool.hideInputSoft(fa, getView());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
