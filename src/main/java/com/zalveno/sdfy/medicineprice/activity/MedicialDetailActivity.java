/*
 * Shows one medicine's details as label/value rows. createView titles the screen with the product
 * name under key_2. loadData requests the detail endpoint with the id that MedicialListActivity
 * put under key_1 and shows a progress dialog. handleResult then parses the JSON into a Medicine,
 * turns it into a field map and builds the rows.
 */
package com.zalveno.sdfy.medicineprice.activity;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperSimpleAdapterActivity;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.medicineprice.model.Medicine;
import com.zalveno.sdfy.medicineprice.model.UrlParam;
import com.zalveno.sdfy.serviceprice.model.ServiceAdapterModel;

import java.util.ArrayList;
import java.util.HashMap;

public class MedicialDetailActivity extends SuperSimpleAdapterActivity<ServiceAdapterModel>
{
	@Override
	public void createView(int layoutId)
	{
		super.createView(layoutId);
		title.setText(map.get("com.zalveno.sdfy.common.model.constant.key_2").toString());
		loadData();
	}

	private void loadData()
	{
		UrlParam url = new UrlParam();
		url.setId(map.get("com.zalveno.sdfy.common.model.constant.key_1").toString());
		httpTool = new HttpTool("http://www.price-service.example/androidapi/medic_detail.jsp", url.toMap());
		pb.getProgressDialog().show();
		httpTool.get(false, handler);
	}

	@Override
	public boolean handleResult(Object obj)
	{
		HashMap<String,Object> map = Tools.toMap(GsonTool.fromJson(obj.toString(), Medicine.class));
		from = new String[]{"project","content"};
		resource = R.layout.service_detail;
		to = new int[] { R.id.service_project, R.id.service_content };
		// keys and project are parallel arrays of 15 entries, and index i pairs a Medicine field
		// name with its label; for example keys[9] "zglsj" is shown under project[9].
		String[] keys = new String[]{ "zwtym", "cpm", "ywtym","cpmbm" ,"spm"
				  ,"cfy_desc" ,"gg" ,"bzjx_desc" ,"bzcz_desc" ,"zglsj"
				  ,"zbj" ,"zblsj" ,"yppzwh" ,"scs_desc" ,"gys_desc"};
		String[] project = new String[]{"中文通用名","产品名称","英文通用名","产品名编码","商品名"
				  ,"是否处方药" ,"规格" ,"标准剂型" ,"包装材质","最高零售价"
				  ,"中标价格" ,"中标零售价" ,"药品批准文号" ,"生产企业" ,"销售企业"};
		list = new ArrayList<ServiceAdapterModel>();
		// When the parsed map is empty, the loop does not run and the list stays empty.
		for (int i = 0; map.size() > 0 && i < keys.length; i++)
		{
			list.add(new ServiceAdapterModel(project[i], map.get(keys[i])));
		}
		setAdapter();
		return true;
	}

}
