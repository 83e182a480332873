/*
 * Shows the full price record of one medical service as a two-column list of labels and values.
 * createView sets the title from the service name in key_2 and requests the record for the code in
 * key_1 with act "detail". handleResult parses the reply as a list, takes its first item, turns it
 * into a map and builds one row per known field, pairing a fixed label with the value under the
 * matching key, then binds the rows with setAdapter.
 */
package com.zalveno.sdfy.serviceprice.activity;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperSimpleAdapterActivity;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.serviceprice.model.ServiceAdapterModel;
import com.zalveno.sdfy.serviceprice.model.ServiceDetail;
import com.zalveno.sdfy.serviceprice.model.UrlParam;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * <p>项目详细信息</p>
 */
public class ServiceDetailActivity extends SuperSimpleAdapterActivity<ServiceAdapterModel>{
    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        // Here key_2 is the service name string that ServiceResultActivity puts in, not a
        // ServiceType object.
        title.setText(map.get("com.zalveno.sdfy.common.model.constant.key_2").toString());
        loadData();
        
    }
    private void loadData() {        
        UrlParam url=new UrlParam();
        url.setAct("detail");
        url.setCode(map.get("com.zalveno.sdfy.common.model.constant.key_1").toString());
        // Same endpoint as the search screen; act "detail" with a service code asks for one
        // record.
        httpTool=new HttpTool("http://price.example/androidapi/jqm/ServiceTypeQuery.jsp", url.toMap());
        pb.getProgressDialog().show();
        httpTool.get(false, handler);
    }
    @Override
    public boolean handleResult(Object obj) {
        ServiceDetail serviceDetail = null;
        List<ServiceDetail> serviceDetails = GsonTool.fromJson(obj.toString(), new TypeToken<List<ServiceDetail>>(){});
        // A null or empty reply list leaves serviceDetail null and only the first record is ever
        // shown.
        if (null != serviceDetails && serviceDetails.size() != 0) {
            serviceDetail = serviceDetails.get(0) ;
        }
        // keys and project are parallel arrays of seven entries: index 3 pairs the label "价格(元)"
        // with the map value under "Price", so adding a row means adding to both at the same
        // index.
        String [] keys = new String[]{"Code","ServiceName","Until","Price","ServiceBody","ServiceContent","Note"};
        String [] project = new String[]{"医疗服务编号","项目名称","计价单位","价格(元)","项目内涵","除外内容","说明"};
        HashMap<String, Object> map = Tools.toMap(serviceDetail);
        from = new String[] { "project", "content" };
        resource = R.layout.service_detail;
        to = new int[] { R.id.service_project, R.id.service_content };
        list = new ArrayList<ServiceAdapterModel>();
        // An empty map yields no rows at all rather than seven rows of blank values.
        for (int i = 0; map.size() > 0 && i < keys.length; i++) {
            list.add(new ServiceAdapterModel(project[i], map.get(keys[i])));
        }
        setAdapter();
        return true;
    }
}
