/*
 * Lists medicines for a category or for a name search and opens the detail screen for a tapped
 * row. createView takes the MedicalType under key_1, if any, to pick the title and the query.
 * loadData sends the GET with a progress dialog, and handleResult parses the JSON array into
 * Medicine objects, showing scs_desc and cpm per row.
 */
package com.zalveno.sdfy.medicineprice.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperSimpleAdapterActivity;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.medicineprice.model.MedicalType;
import com.zalveno.sdfy.medicineprice.model.Medicine;
import com.zalveno.sdfy.medicineprice.model.UrlParam;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MedicialListActivity extends SuperSimpleAdapterActivity<Medicine>
{
	private MedicalType mt;

	@Override
	public void createView(int layoutId)
	{
		super.createView(layoutId);
		mt = (MedicalType) map.get("com.zalveno.sdfy.common.model.constant.key_1");
		if (mt != null)
		{
			title.setText(mt.getName());
		}else{
			title.setText(R.string.search_result);
		}
		loadData();

	}

	private void loadData()
	{
		UrlParam url = new UrlParam();
		// With a category, mtid and mtids come from it and cpm is blank. Without one, mtid is
		// "-1", mtids is blank and cpm is the searched name from key_2.
		if (mt != null)
		{
			url.setMtid(mt.getMtid());
			url.setMtids(mt.getMtids());
			url.setCpm("");
		}else{
			url.setMtid("-1");
			url.setMtids("");
			url.setCpm(map.get("com.zalveno.sdfy.common.model.constant.key_2").toString());
		}
		
		httpTool = new HttpTool("http://www.price-service.example/androidapi/medic_prices.jsp", url.toMap());
		pb.getProgressDialog().show();
		httpTool.get(false, handler);
	}

	@Override
	public boolean handleResult(Object obj)
	{
		list = GsonTool.fromJson(obj.toString(), new TypeToken<List<Medicine>>()
		{
		});
		from = new String[] { "scs_desc", "cpm" };
		setAdapter();
		return true;
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener()
	{
		return new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// key_1 carries the row's id and key_2 its product name; MedicialDetailActivity
				// reads them as the request id and the screen title.
				param.put("com.zalveno.sdfy.common.model.constant.classType", MedicialListActivity.class);
				param.put("com.zalveno.sdfy.common.model.constant.key_1", list.get(position).getId());
				param.put("com.zalveno.sdfy.common.model.constant.key_2", list.get(position).getCpm());
				intent = new Intent(MedicialListActivity.this,
						MedicialDetailActivity.class);
				startActivity(setBundle(param));
				AnimationTool.enter(MedicialListActivity.this);
			}
		};
	}

}
