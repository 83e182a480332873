/*
 * Displays Service records as list rows through SuperAdapter. It supplies the servicelist row
 * layout id and a displayView override that fills two text views in each row from the Service at
 * that position.
 */
package com.zalveno.sdfy.serviceprice.adapter;

import android.content.Context;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.adapter.SuperAdapter;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.serviceprice.model.Service;

import java.util.List;

public class ServiceResultAdapter extends SuperAdapter<Service> {
    
    
    public ServiceResultAdapter(Context context, List<Service> objects) {
        super(context, objects);
    }
    
    @Override
    protected void displayView(ViewHolder viewHolder,int position)
    {
       viewHolder.mTextView_1.setText(list.get(position).getServiceName()); 
       // An empty price string shows the label followed by a "none" text in place of an amount;
       // any other value is appended to the same label as given.
       if(list.get(position).getPrice().equals("")){
           viewHolder.mTextView_2.setText("价格(元/次): 无");
           
       }
       else
       {
        viewHolder.mTextView_2.setText("价格(元/次):"+list.get(position).getPrice());

       }
       
    }

    @Override
    protected int getLayoutId() {
        return R.layout.servicelist;
    }
}
