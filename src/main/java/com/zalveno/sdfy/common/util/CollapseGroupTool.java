/*
 * Collapses every expanded group of an ExpandableListView except groupPosition, so that at most
 * that one group stays open.
 */
package com.zalveno.sdfy.common.util;

import android.widget.ExpandableListView;

public class CollapseGroupTool {

	// 只保留当前展开的一组
	public static void CollapseGroup(ExpandableListView listView, int groupPosition) {
		// The group count is read from the list's adapter, so an adapter must be set before this
		// is called.
		for (int i = 0; i < listView.getExpandableListAdapter().getGroupCount(); i++) {
			if (i != groupPosition && listView.isGroupExpanded(i))
				listView.collapseGroup(i);
		}
	}
}
