/*
 * Loads the signed-in user's appointment records for one branch and shows them in a list, with
 * records whose execFlag is "0" placed first. initView reads the branch from the fragment
 * arguments, builds the progress dialog and views, creates the handler and only then calls
 * loaddata, because loaddata hands that handler to HttpTool.get. The handler runs on the main
 * looper: it closes the dialog, parses the reply into Appoint, reorders the records and binds them
 * through ReservationListAdapter, which also gets a reference to this fragment. A failed reply
 * code or any exception during handling shows the empty-view text instead.
 */
package com.zalveno.sdfy.reservation.fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.fragment.SuperFragment;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.reservation.adapter.ReservationListAdapter;
import com.zalveno.sdfy.reservation.model.Appoint;
import com.zalveno.sdfy.reservation.model.Detail;
import com.zalveno.sdfy.user.model.UrlParam;
import com.zalveno.sdfy.user.model.User;

import java.util.ArrayList;
import java.util.List;

public class ReservationFragment extends SuperFragment {
	private ListView listview;
	private Handler handler;
	private ProgressBar pb;
	private TextView textview;
	/**
	 * Branch sent with the request; set from the "key" argument in initView.
	 */
	public String expertType;
	@Override
	protected int getLayoutId() {
		return R.layout.customlistview;
	}

	@Override
	protected void initView(View view) {
		// The fragment must be created with arguments holding "key", otherwise getArguments()
		// returns null and this line throws.
		expertType=getArguments().getString("key");
		pb=new ProgressBar(getActivity(), ProgressDialog.STYLE_SPINNER);
		listview=(ListView) view.findViewById(R.id.customlistview);
		textview=(TextView) view.findViewById(R.id.empty);
		inithandler();
		loaddata();
	}
    public void loaddata() {
    	
    	UrlParam url=new UrlParam();
    	// Login info is stored encrypted in shared preferences, so it is decrypted before being
    	// parsed into User; its ID card, insurance type and number fill the request.
    	String sp=SharedPreferencesTool.getSharedPreferences(getActivity()).getString("com.zalveno.sdfy.common.model.constant.loginifo", "");
    	sp=Encrpt.decryptStr(sp);
    	User user=GsonTool.fromJson(sp, User.class);
    	url.setIdCard(user.getRecJson().getIdCard());
    	url.setYbType(user.getRecJson().getYb());
    	url.setBranch(expertType);
    	url.setSocialld(user.getRecJson().getYbNumber());
		// A new HttpTool replaces the previous one on each call, so calling loaddata again simply
		// reissues the query.
		httpTool=new HttpTool("https://api.records.example/v2/res/my", Tools.json(url).toMap());
		pb.getProgressDialog().show();
		httpTool.get(handler);
	}
	private void inithandler() {
		// Bound to the main looper so the list and view changes below run on the UI thread;
		// dispatchMessage is overridden, so each message is handled here directly.
		handler=new Handler(getActivity().getMainLooper()){

			@Override
			public void dispatchMessage(Message msg) {
				try {
                    if(pb!=null){
                    	pb.getProgressDialog().dismiss();	
                    }
                    // msg.obj is expected to hold the reply text; a null obj or malformed JSON
                    // throws and ends in the catch block.
                    Appoint appoint=GsonTool.fromJson(msg.obj.toString(), Appoint.class);
                    if (appoint!=null && appoint.getCode().equals("10000")) {
                    	List<Detail> firstlist = appoint.getJson();
                    	List<Detail> detaillist=new ArrayList<Detail>();
                    	// The i-- relies on firstlist and appoint.getJson() being the same list:
                    	// removing item i shifts the next one into index i. Example with flags
                    	// [1,0,0,1]: i=1 moves a "0", list becomes [1,0,1] and i returns to 1; i=1
                    	// moves the other "0", list becomes [1,1]; result so far is [0,0].
                    	for (int i = 0; i < appoint.getJson().size(); i++) {
                    		if("0".equals(appoint.getJson().get(i).getExecFlag())){
                    			detaillist.add(appoint.getJson().get(i));
                    			firstlist.remove(appoint.getJson().get(i));
                    			i--;
                    		}
						}
                    	// Appends the remaining records, all with execFlag other than "0", after
                    	// the "0" ones, keeping their original order.
                    	for (int j = 0; j < firstlist.size(); j++) {
							detaillist.add(firstlist.get(j));
						}
                    	ReservationListAdapter reservationadapter=new ReservationListAdapter(getActivity(), detaillist);
					    reservationadapter.setRf(ReservationFragment.this);
					    listview.setAdapter(reservationadapter);
                    }else {
                    	// A reply with a code other than "10000" shows the empty text but leaves
                    	// any earlier adapter on the list.
                    	textview.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// Every exception here, parsing failures included, is reported to the user as
					// a request to connect to the network.
					textview.setVisibility(View.VISIBLE);
					ToastTool.show(getActivity(), "请连接网络");
					e.printStackTrace();
				}
			}
			
		};
	}
}
