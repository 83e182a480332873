/*
 * Searches the service price list for a type and name chosen on ServiceChooseActivity and lists
 * the matches. loadData reads the ServiceType from key_2 and the typed name from key_1, builds a
 * search request and sends it; handleResult parses the reply into Service items and binds them
 * through ServiceResultAdapter. Tapping a row opens ServiceDetailActivity with that item's code
 * and name.
 */
package com.zalveno.sdfy.serviceprice.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperSimpleAdapterActivity;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.serviceprice.adapter.ServiceResultAdapter;
import com.zalveno.sdfy.serviceprice.model.Service;
import com.zalveno.sdfy.serviceprice.model.ServiceType;
import com.zalveno.sdfy.serviceprice.model.UrlParam;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 
 * <p>医疗服务项目列表</p>
 */
public class ServiceResultActivity extends SuperSimpleAdapterActivity<Service>{
    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        title.setText(R.string.service_result);
        loadData();
    }

    private void loadData() {        
        UrlParam url=new UrlParam();
        ServiceType st=(ServiceType) map.get("com.zalveno.sdfy.common.model.constant.key_2");
        url.setAct("search");
        url.setMtid(st.getMtId());
        // When the type has no mtIds of its own, its single mtId is sent in both fields.
        if (st.getMtIds() == null || "".equals(st.getMtIds()) ) {
            url.setMtids(st.getMtId());
        } else {
            url.setMtids(st.getMtIds());
        }
        url.setNewapi("newapi");
        url.setServiceName(map.get("com.zalveno.sdfy.common.model.constant.key_1").toString());
        httpTool=new HttpTool("http://price.example/androidapi/jqm/ServiceTypeQuery.jsp", url.toMap());
        pb.getProgressDialog().show();
        httpTool.get(false, handler);
    }
    @Override
    public boolean handleResult(Object obj) {
        // A null reply returns true without touching the list; a parse failure returns false.
        if (null != obj) {
            try {
                list=GsonTool.fromJson(obj.toString(), new TypeToken<List<Service>>() {});
                from = new String[] { "until/price", "serviceName" };
                stringId = new int[] { R.string.until_price };
                // The list is bound through ServiceResultAdapter directly, and the same list
                // object later answers item clicks.
                ServiceResultAdapter madapter =  new  ServiceResultAdapter(this, list); 
                listview.setAdapter(madapter);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                intent=new Intent(ServiceResultActivity.this, ServiceDetailActivity.class);
                param.put("com.zalveno.sdfy.common.model.constant.classType", ServiceResultActivity.class);
                // ServiceDetailActivity reads key_1 as the code to query and key_2 as its title.
                param.put("com.zalveno.sdfy.common.model.constant.key_1", list.get(position).getCode());//医疗服务编号
                param.put("com.zalveno.sdfy.common.model.constant.key_2", list.get(position).getServiceName());//项目名称
                startActivity(setBundle(param));
                AnimationTool.enter(ServiceResultActivity.this);
            }
       };
    }
}
