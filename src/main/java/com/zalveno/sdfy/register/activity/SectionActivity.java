/*
 * Shows the experts of one department. createView reads the department node and the branch passed
 * in through the inherited map, titles the screen with the node's name and starts the expert
 * request. handleResult then fills the list from the reply, or shows the empty view if the reply
 * is unusable. A tap opens the detail screen for that expert. The sections list is set only when a
 * valid reply arrives, so taps rely on that list having been loaded.
 */
package com.zalveno.sdfy.register.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.common.view.CustomListView;
import com.zalveno.sdfy.expert.activity.ExpertDetialActivity;
import com.zalveno.sdfy.register.adapter.SpecialAdapter;
import com.zalveno.sdfy.register.model.CHildNode;
import com.zalveno.sdfy.register.model.ExpertDetail;
import com.zalveno.sdfy.register.model.GeneralChoose;
import com.zalveno.sdfy.register.model.Hospital;

import java.util.List;

public class SectionActivity extends SuperActionBarActivity implements
		AdapterView.OnItemClickListener {

	private CustomListView listview;
	private List<ExpertDetail> sections;
	private CHildNode childnode;
	/**
	 * Branch value received under key_2; the department name fragments set it to "2" or "1".
	 */
	public String branch;

	@Override
	public int getLayoutId() {
		return R.layout.customlistview;
	}

	@Override
	public void createView(int layoutId) {
		super.createView(layoutId);
		branch = (String) map.get("com.zalveno.sdfy.common.model.constant.key_2");
		// The progress dialog must exist before loadData shows it.
		pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
		childnode = (CHildNode) map.get("com.zalveno.sdfy.common.model.constant.key_1");
		title.setText(childnode.getName());
		listview = (CustomListView) findViewById(R.id.customlistview);
		listview.setOnItemClickListener(this);
		// Runs after childnode is read, because the request is built from its id.
		loadData(childnode.getId());
	}

	/**
	 * Builds the request from the login state, the branch and the section id, shows the spinner
	 * and sends a GET. The reply comes back through the inherited handler to handleResult. The
	 * ksdm argument is not read; the id is taken from childnode.
	 */
	private void loadData(String ksdm) {
		Hospital hospital = new Hospital();
		SharedPreferences preferences = SharedPreferencesTool
				.getSharedPreferences(SectionActivity.this);
		// The suda value is set only for a logged-in user; otherwise it stays unset.
		if (preferences.getBoolean("com.zalveno.sdfy.common.model.constant.islogin", false)) {
			hospital.setSuda(getcApp().getUser_2().getSuda());
		}
		hospital.setBranch((String) map.get("com.zalveno.sdfy.common.model.constant.key_2"));
		hospital.setSectionId(childnode.getId());
		// The encrypted JSON is made from the fields set above, so those setters must run first.
		hospital.setJson(Encrpt.encryptStr(GsonTool.toString(hospital.toMap())));
		httpTool = new HttpTool("https://api.health-records.example/v2/res/expert", hospital.toMap());
		pb.getProgressDialog().show();
		httpTool.get(handler);

	}

	@Override
	public boolean handleResult(Object obj) {
		GeneralChoose generalchoose = GsonTool.fromJson(obj.toString(),
				GeneralChoose.class);
		// Any of these cases shows the empty view instead of a list: an unparsable reply, a code
		// other than "10000", a null or empty json list, or a first entry with no experts. Only
		// the first json entry is ever read.
		if (generalchoose == null || !generalchoose.getCode().equals("10000")
				|| generalchoose.getJson() == null || generalchoose.getJson().isEmpty()
				|| generalchoose.getJson().get(0).getExpert() == null) {
			listview.setEmptyView(findViewById(R.id.empty));
			// Failure also returns true, the same as success.
			return true;
		}
		sections = generalchoose.getJson().get(0).getExpert();
		SpecialAdapter sadapter = new SpecialAdapter(this, sections);
		listview.setAdapter(sadapter);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes the tapped expert, this class as origin and the branch (as a String under key_3)
		// to the detail screen. position indexes sections, the same list the adapter was built
		// from.
		intent = new Intent(this, ExpertDetialActivity.class);
		param.put("com.zalveno.sdfy.common.model.constant.classType", SectionActivity.class);
		param.put("com.zalveno.sdfy.common.model.constant.key_1", sections.get(position));
		param.put("com.zalveno.sdfy.common.model.constant.key_1", sections.get(position));
		param.put("com.zalveno.sdfy.common.model.constant.key_3",
				map.get("com.zalveno.sdfy.common.model.constant.key_2") + "");
		startActivity(setBundle(param));
	}
}
