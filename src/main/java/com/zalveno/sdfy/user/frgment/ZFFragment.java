/*
 * Recovers a password in two round trips that share one button, one handler and the flag field.
 * The first click sends the user ID and expects a security question back; the second sends the ID,
 * the question and the answer and expects the password. flag becomes 1 right after the first
 * request is sent and is reset to 0 right before the second, so the handler tells the two replies
 * apart by its value. A network failure or a code other than "10000" resets flag, so the next
 * click starts over with the question request.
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
import android.widget.TextView;
import android.widget.Toast;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.fragment.SuperFragment;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.InputManagerTool;
import com.zalveno.sdfy.common.util.Log;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.user.model.UrlParam;

import org.json.JSONObject;

public class ZFFragment extends SuperFragment
{
    /**
     * The same button drives both steps; its label changes to prompt for the answer once a
     * question arrives.
     */
    private Button btn_findproblem;
    private EditText et_inspect_num;
    private EditText et_result;
    /**
     * Shows the question from the first reply; on the second click its text is read back and sent
     * as the question.
     */
    private TextView tv_problem;
    private FragmentActivity fa;
    private Handler handler;
    private ProgressBar pb;

    //用户名、密保问题、答案
    private String userId;
    /**
     * Filled from the views on each click and read by the two request methods.
     */
    private String problem;
    private String answer;

    private static final String TAG = "ZFFragment";

    //flag标志控制什么时候发出第一次请求，即获取问题。什么时候发第二次请求，获取密码
    private int flag = 0;//如果是0发出获取问题，如果是1，发出第二次请求获取密码

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a FragmentActivity; fa later
        // supplies the looper and the keyboard window.
        fa = (FragmentActivity) activity;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.findpassword_zf;
    }

    @Override
    protected void initView(View view)
    {
        pb = new ProgressBar(getActivity(), ProgressDialog.STYLE_SPINNER);
        et_inspect_num = (EditText) view.findViewById(R.id.inspect_num);
        tv_problem = (TextView) view.findViewById(R.id.problem);
        et_result = (EditText) view.findViewById(R.id.result);
        btn_findproblem = (Button) view.findViewById(R.id.findproblem);

        btn_findproblem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                userId = et_inspect_num.getText().toString().trim();
                // Trimmed, so a blank or spaces-only user ID is rejected before any request or
                // change to flag.
                if (userId.equals(""))
                {
                    ToastTool.show(getActivity(), "用户名不能为空,请重新输入!");
                    return;
                }

                // Read on every click, but only the second request sends it; on the first click it
                // holds whatever tv_problem already shows.
                problem = tv_problem.getText().toString().trim();
                Log.i("【用户名-------------】=", userId);
                Log.i("【密保问题-----------】=", problem);
                // Trace: click one with flag 0 sends the user ID only, sets flag to 1 and enables
                // the answer field at once, before any reply. Click two with flag 1 reads the
                // answer, sets flag to 0 and sends the second request, so its reply is handled
                // with flag 0.
                if (flag == 0)
                {
                    loadData();
                    flag++;
                    //只有在获取到密保问题后，才能让密保答案可以点击
                    et_result.setEnabled(true);

                }
                else if (flag == 1)
                {
                    answer = et_result.getText().toString().trim();
                    // Reset before sending so the handler treats this reply as the password step,
                    // not the question step.
                    flag = 0;
                    //发第二次请求
                    getPasswordAnswer();
                }
            }
        });

        initHandler();
    }

    /**
     * First request: only act and userId are set, and a "10000" reply's description becomes the
     * question.
     */
    public void loadData()
    {
        UrlParam url = new UrlParam();
        url.setAct("findPassWord");
        url.setUserId(userId);

        pb.getProgressDialog().show();
        HttpTool httpTool = new HttpTool("https://api.records.example/v2/user/register", url.toMap());
        httpTool.get(handler);
    }

    /**
     * Second request: sends the question text as displayed plus the answer; an empty answer is not
     * checked here.
     */
    private void getPasswordAnswer()
    {
        UrlParam url = new UrlParam();
        url.setAct("findPassWord");
        url.setUserId(userId);
        url.setQuestion(problem);
        url.setAnswer(answer);

        pb.getProgressDialog().show();
        httpTool = new HttpTool("https://api.records.example/v2/user/register", url.toMap());
        httpTool.get(handler);
    }

    public void initHandler()
    {
        // Bound to the main looper so handleMessage runs on the UI thread and can update
        // tv_problem, the button and dialogs.
        handler = new Handler(fa.getMainLooper())
        {
            public void handleMessage(Message msg)
            {
                if (pb != null)
                {
                    // Dismissed first so the spinner closes whatever the reply is.
                    pb.getProgressDialog().dismiss();
                }

                if (msg.what == 0)
                {
                    // A network failure on either step sends the next click back to the question
                    // request.
                    flag = 0;
                    ToastTool.show(getActivity(), R.string.networkerro);
                }
                else if (msg.what == 1)
                {
                    // Response body from obj, trimmed before JSON parsing.
                    String jsonText = msg.obj.toString().trim();

                    try
                    {
                        JSONObject jsonObject = new JSONObject(jsonText);
                        String code = jsonObject.optString("code");

                        String description = jsonObject.optString("description");

                        //拿到密保问题
                        if(flag == 1 && code.equals("10000"))
                        {
                            tv_problem.setText(description);

                            btn_findproblem.setText("输入密保答案点击获取密码");
                        }
                        else
                        {
                            if (code.equals("10000"))
                            {
                                // Shows description as the password message; both buttons only
                                // close the dialog.
                                new AlertDialog.Builder(getActivity()).setTitle("密码提示").setMessage(description)
                                        .setIcon(R.drawable.password_alert)// 设置提示图片
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                                        {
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
                                flag = 0;
                                // Reached on either step with a code other than "10000"; flag is
                                // reset so the next click asks for the question again.
                                Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A parse failure leaves flag unchanged, so the next click continues from
                        // the current step.
                        e.printStackTrace();
                        ToastTool.show(getActivity(), R.string.service_erro);
                    }
                }
            }
        };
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
