/*
 * Feeds an expandable list where each group is a test name with its overall result, and each child
 * is one Content entry of that test. The constructor splits the ordered groups map into two
 * parallel lists, so one group position indexes both the name and its result. The name is then the
 * key into the childs map for child counts, child data and child rows. Both row builders inflate a
 * layout only for a new row and keep its widgets in a ViewHolder stored as the view's tag.
 */
package com.zalveno.sdfy.inspect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.model.ViewHolder;
import com.zalveno.sdfy.common.util.PhoneService;
import com.zalveno.sdfy.inspect.model.Content;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 检验详情Adapter
 * 
 */
public class InspectDeatialAdapter extends BaseExpandableListAdapter {

	/**
	 * Index i here and in result describe the same group.
	 */
	private List<String> name;
	private List<String> result;
	/**
	 * Every group name needs an entry here, because the count, data and view lookups use the
	 * stored list without a check.
	 */
	private Map<String, List<Content>> childs;
	private LayoutInflater mInflater;

	public InspectDeatialAdapter(Context context, LinkedHashMap<String,String> groups,
			Map<String, List<Content>> childs) {
		this.childs = childs;
		this.name = new ArrayList<String>();
		this.result = new ArrayList<String>();
		 // A LinkedHashMap returns its keys in insertion order, so the groups appear in the order
		 // the caller added them.
		 Set<String> keys=groups.keySet();
		 for (String string : keys) {
			name.add(string);
			result.add(groups.get(string));
		}
		mInflater = PhoneService.getLayoutInflaterService(context);
	}

	/**
	 * 返回可以显示对象的组的数量。
	 */
	@Override
	public int getGroupCount() {
		return name.size();
	}

	/**
	 * 获取指定组中的子元素个数。
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return childs.get(name.get(groupPosition)).size();
	}

	/**
	 * 获取与给定组关联的数据。
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return name.get(groupPosition);
	}

	/**
	 * 返回与给定组中的子元素关联的数据。
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childs.get(name.get(groupPosition)).get(childPosition);
	}

	/**
	 * 获取指定组的ID。
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 获指定组中的指定子元素的ID。
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so they only tell children apart together with the
		// group position.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * 获取显示给定组的视图对象。
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// With no recycled row, the layout is inflated and its widgets are looked up once; a
		// recycled row reuses the holder from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.inspectdetailgroup,
					parent, false);
			viewHolder.mTextView_1 = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.mTextView_2 = (TextView) convertView
					.findViewById(R.id.result);
			viewHolder.mImageView_1 = (ImageView) convertView
					.findViewById(R.id.xiaoguo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The icon is set on every bind because a recycled row may still show the other state's
		// icon.
		if (isExpanded) {
			viewHolder.mImageView_1.setImageResource(R.drawable.expand);
		} else {
			viewHolder.mImageView_1.setImageResource(R.drawable.next);
		}
		viewHolder.mTextView_1.setText(name.get(groupPosition));
		viewHolder.mTextView_2.setText(result.get(groupPosition));

		return convertView;
	}

	/**
	 * 获取一个视图，显示指定组中的指定子元素数据。
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.inspectdetailchild,
					parent, false);
			viewHolder.mTextView_1 = (TextView) convertView
					.findViewById(R.id.checkresult);
			viewHolder.mTextView_2 = (TextView) convertView
					.findViewById(R.id.decribe);
			viewHolder.mTextView_3 = (TextView) convertView
					.findViewById(R.id.unit);
			viewHolder.mTextView_4 = (TextView) convertView
					.findViewById(R.id.abbreviation);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Content content = childs.get(name.get(groupPosition)).get(
				childPosition);
		// Each line is a fixed label followed by the Content value: data result, description, unit
		// and standard value, with spaces padding the shorter labels.
		viewHolder.mTextView_1.setText("数据结果："+content.getResult());
		viewHolder.mTextView_2.setText("描述结果："+content.getMs());
		viewHolder.mTextView_3.setText("单位：        "+content.getUnit());
		viewHolder.mTextView_4.setText("标准值：    "+content.getBz());
		return convertView;
	}

	/**
	 * 是否选中指定位置上的子元素。
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
