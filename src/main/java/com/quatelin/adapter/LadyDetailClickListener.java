/*
 * Opens LadyDetailActivity for a clicked row of LadyListAdapter2. It passes every row's womanid in
 * list order, together with the clicked index and the clicked row's display name as the title.
 */
package com.quatelin.adapter;

import android.view.View;

import com.a.a.ladydetail.LadyDetailActivity;
import com.quatelin.framework.emotion.UserNameUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LadyDetailClickListener implements View.OnClickListener {
	final LadyListAdapter2 owner;
	
	/**
	 * 构造器
	 */
	LadyDetailClickListener(LadyListAdapter2 o) {
		owner = o;
	}
	
	@Override
	public final void onClick(View v) {
		// The tag must be an Integer index into getData().
		int position = (Integer)v.getTag();
		List list = owner.getData();
		ArrayList<String> womanIdList = new ArrayList<String>();
		int savePosition;
		
		String title = UserNameUtil.getDisplayName((Map)list.get(position));
		
		// Collects ids from all rows, not just the clicked one. Each row must be a Map, and a row
		// with no womanid adds null.
		for (int i = 0; i < list.size(); i++) {
			womanIdList.add((String)((Map)list.get(i)).get("womanid"));
		}
		
		savePosition = position;
		
		owner.context.startActivity(
				LadyDetailActivity.createIntent(
						owner.context, 
						womanIdList,
						savePosition,
						title));
	}
}
