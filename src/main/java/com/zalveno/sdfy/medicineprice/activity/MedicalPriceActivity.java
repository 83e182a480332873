/*
 * Lets the user browse medicine price categories or search by name. createView loads western and
 * Chinese medicine category maps from two XML files and shows the western one in an expandable
 * list. The radio group swaps the list to the other map by building a new adapter. A search, from
 * the button or from the keyboard's search action, puts this class and the trimmed name into the
 * inherited param map and opens MedicialListActivity, which uses that name when it finds no
 * MedicalType under key_1.
 */
package com.zalveno.sdfy.medicineprice.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.util.CollapseGroupTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.util.XMLTool;
import com.zalveno.sdfy.medicineprice.adapter.MedicineTypeAdapter;
import com.zalveno.sdfy.medicineprice.model.MedicalType;

import java.util.LinkedHashMap;
import java.util.List;

public class MedicalPriceActivity extends SuperActionBarActivity implements RadioGroup.OnCheckedChangeListener, ExpandableListView.OnGroupExpandListener, TextView.OnEditorActionListener 
{
	private EditText medicine_name;
	private ImageButton medicine_search;
	private RadioGroup medicine_type;
	private ExpandableListView medicine_content;
	/**
	 * Group name to category list; LinkedHashMap keeps the order in which XMLTool inserted the
	 * groups, so the list shows them in that order.
	 */
	private LinkedHashMap<String, List<MedicalType>> map_western;
	private LinkedHashMap<String, List<MedicalType>> map_chinese;
	private MedicineTypeAdapter medicidneTypeAdapter;
	
	@Override
	public int getLayoutId()
	{
		return R.layout.medical_price;
	}

	@Override
	public void createView(int layoutId)
	{
		super.createView(layoutId);
		title.setText(R.string.price_display);
		// Both maps are read once here and reused, so radio switches never reparse the XML.
		map_western = XMLTool.toMap(this, MedicalType.class, "westernmedicine.xml");
		map_chinese = XMLTool.toMap(this, MedicalType.class, "chinesemedicine.xml");
		medicine_name = (EditText) findViewById(R.id.medicine_name);
		medicine_name.setOnEditorActionListener(this);
		medicine_search = (ImageButton) findViewById(R.id.medicine_search);
		medicine_type = (RadioGroup) findViewById(R.id.medicine_type);
		medicine_content = (ExpandableListView) findViewById(R.id.medicine_content);
		medicine_content.setOnGroupExpandListener(this);
		medicine_content.setGroupIndicator(null);
		
		medicine_search.setOnClickListener(this);
		medicine_type.setOnCheckedChangeListener(this);
		
		medicidneTypeAdapter = new MedicineTypeAdapter(this,map_western);
		medicine_content.setAdapter(medicidneTypeAdapter);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// A new adapter is built on each switch. An unknown id keeps the current adapter, which is
		// still set again below.
		switch (checkedId)
		{
			case R.id.western:
				medicidneTypeAdapter = new MedicineTypeAdapter(this,map_western);
				break;
				
			case R.id.chinese:
				medicidneTypeAdapter = new MedicineTypeAdapter(this,map_chinese);
				break;

			default:
				break;
		}
		medicine_content.setAdapter(medicidneTypeAdapter);
	}
	
	@Override
	public void onGroupExpand(int groupPosition)
	{
		CollapseGroupTool.CollapseGroup(medicine_content, groupPosition);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// The search handling runs only when the inherited isBack flag is false after
		// super.onClick(v) has run.
		if (!isBack)
		{
			switch (v.getId())
			{
				case R.id.medicine_search:
					if (medicine_name.getText().toString() != null &&!"".equals(medicine_name.getText().toString()))
					{
						param.put("com.zalveno.sdfy.common.model.constant.classType", MedicalPriceActivity.class);
						param.put("com.zalveno.sdfy.common.model.constant.key_2", medicine_name.getText().toString().trim());
						// intent is stored in the inherited field before setBundle(param) is
						// called, and startActivity receives what setBundle returns. classType
						// records this class as the caller.
						intent = new Intent(this,MedicialListActivity.class);
						startActivity(setBundle(param));
						AnimationTool.enter(this);
					}else{
						ToastTool.show(this, "请输入药品名称");
					}
					break;

				default:
					break;
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Mirrors the search button for the keyboard's search action. Returning false reports the
		// action as not consumed, so the editor's default handling still runs.
		if(actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			if (medicine_name.getText().toString() != null &&!"".equals(medicine_name.getText().toString()))
			{
				param.put("com.zalveno.sdfy.common.model.constant.classType", MedicalPriceActivity.class);
				param.put("com.zalveno.sdfy.common.model.constant.key_2", medicine_name.getText().toString().trim());
				intent = new Intent(this,MedicialListActivity.class);
				startActivity(setBundle(param));
				AnimationTool.enter(this);
			}else{
				ToastTool.show(this, "请输入药品名称");
			}
		}
		return false;
	}

}
