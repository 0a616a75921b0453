/*
 * Builds a list dialog of checkable options and turns the confirmed choice into a condition map
 * for the parent search or outbox fragment. newInstance pairs labels with values by index and
 * stores the type in the arguments. onConfirm reads the active tab, builds the condition, hands it
 * to the parent and starts the parent's refresh.
 */
package com.quatelin.chatblock;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.a.a.b.pulltorefresh.PullToRefreshListView;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.CheckableItem;
import com.quatelin.dialog.ListDialog;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;
import com.quatelin.framework.emotion.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MailFilterDialog extends ListDialog {
	int filterType;
	private List filterItems;
	private Context context;
	private String[] filterLabels;
	String[] filterValues;
	String[] filterOptions = new String[]{"", "U", "P", "D"};
	String selectedValue;
	/**
	 * Only types 1 and 2 set filterLabels, which the loop reads; the label count drives the loop,
	 * so the value array must be at least as long.
	 */
	public static MailFilterDialog newInstance(Context context, int type) {           // type:1-InboxMail(sort) type:2-OutboxMail(filter)
		MailFilterDialog confirmDialog = new MailFilterDialog();
		confirmDialog.context = context;
		confirmDialog.filterItems = new ArrayList();
		if(type == 1){       //InboxMail sort
			confirmDialog.filterLabels = context.getResources().getStringArray(R.array.mail_filter_text);
			confirmDialog.filterValues = context.getResources().getStringArray(R.array.mail_filter_value);
		}else if(type == 2){ //OutboxMail filter
			confirmDialog.filterLabels = context.getResources().getStringArray(R.array.mail_out_fileter_text);
			confirmDialog.filterValues = confirmDialog.filterOptions;
		}
		for(int i=0;i< confirmDialog.filterLabels.length;i++){
			CheckableItem checkableItem = new CheckableItem();
			checkableItem.setTitle(confirmDialog.filterLabels[i]);
			checkableItem.setValue(confirmDialog.filterValues[i]);
			confirmDialog.filterItems.add(checkableItem);
		}

		List filterItems = confirmDialog.filterItems;
		Bundle args = confirmDialog.putArgs(0, R.array.mail_search_tab,
				R.string.btn_ok, R.string.btn_cancel);
		// The item list and height go into the bundle from putArgs; the type is stored so
		// onConfirm can read it back.
		args.putSerializable("itemList", (Serializable) filterItems);
		args.putFloat("heightPercent", -1.0f);
		confirmDialog.getArguments().putInt("type", type);
		return confirmDialog;
	}

	@Override
	public final boolean onConfirm() {
		Map condition = new HashMap();
		filterType = getArguments().getInt("type");
		
		int tabIndex = getTabIndex();
		// Tab 1 takes the checked value, under sortby for type 1 or progress for type 2; any tab
		// other than 1 or 2 sends an empty condition.
		if (tabIndex == 1) {
			selectedValue = getSelectedItem();
			
			if(filterType == 1){//InboxMail sort
				condition.put("sortby", selectedValue);
			}else if(filterType == 2){//OutboxMail filter
				condition.put("progress", selectedValue);
			}
		} else if (tabIndex == 2) {
			EditText edtId = (EditText) getDialog().findViewById(R.id.edtId);
			// Typed IDs are upper-cased, so c123 becomes C123; an empty entry keeps the dialog
			// open by returning false.
			String womanId = edtId.getText().toString().toUpperCase();
			if (!womanId.equals("")) {
				condition.put("womanid", womanId);
			} else {
				UiUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.enter_lady_id));
				return false;
			}
		} 
		
		// The parent must be a BasePullToRefreshFragment; only the two known subclasses receive
		// the condition, but the refresh starts for any.
		BasePullToRefreshFragment f = (BasePullToRefreshFragment)getParentFragment();
		if (f instanceof MailSearchResultFragment) {
			MailSearchResultFragment search = (MailSearchResultFragment) f;
			search.setCondition(condition);
		} else if(f instanceof OutMailListFragment){
			OutMailListFragment list = (OutMailListFragment)f;
			list.setCondition(condition);
		}
		
		f.getPullToRefreshView().setRefreshing();
		
		return super.onConfirm();
	}

}
