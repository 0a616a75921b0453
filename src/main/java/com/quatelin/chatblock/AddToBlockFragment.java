/*
 * Lets the user enter a lady ID and add her to the mail block list through two requests. A click
 * stores the ID and starts a LadyQueryTask. A non-empty 2013 reply keeps the matches and requests
 * the block list for that ID. The 1007 reply then either reports that she is already blocked or
 * opens MailAddBlockReasonActivity with the first match. An OK result from that screen, or the
 * left action item, asks the host MailBlockListActivity to refresh, and the add button stays
 * disabled while the requests run.
 */
package com.quatelin.chatblock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.a.a.ladydetail.BaseActivity;
import com.a.a.ladydetail.MailAddBlockReasonActivity;
import com.a.a.ladydetail.MailBlockListActivity;
import com.a.a.e.ResponseEntity;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.handler.PageInfo;
import com.quatelin.mail.task.LadyQueryTask;
import com.quatelin.mail.task.MailBlockListTask;
import com.quatelin.framework.fragment.BaseFragment;
import com.quatelin.framework.emotion.UiUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AddToBlockFragment extends BaseFragment implements View.OnClickListener {

	Button addButton;
	EditText ladyIdEdit;
	/**
	 * Posts to AddToBlockHandler, which reads ladyIdEdit directly, so the field must be set before
	 * its message runs.
	 */
	Handler handler = new AddToBlockHandler(this);
	private TextWatcher textWatcher = new BlockTextWatcher(this);
	/**
	 * Set by the lookup reply and read by the later block-list reply, which takes its first
	 * element.
	 */
	private List ladyList;
	/**
	 * Copied from the field on click, then sent as the filter of the block-list request.
	 */
	private String ladyId;
	
	public static AddToBlockFragment newInstance(){
		return new AddToBlockFragment();
		
	}
	
	/**
	 * Progress is hidden on every reply, including the lookup reply that starts the second
	 * request.
	 */
	@Override
	public void onDataResult(int reqType, Bundle responseData) {
		((BaseActivity)getActivity()).toggleProgress(false);
		// lady lookup finished: check whether she is already blocked
		if (2013 == reqType) {
			ResponseEntity result = (ResponseEntity) responseData.getSerializable("result");
			ladyList = result.getDataList();
			// No match ends the chain here, so the button is re-enabled for another try.
			if (ladyList==null||ladyList.isEmpty()) {
				ToastUtil.showToast(getActivity(), R.string.msg_lady_not_found, Toast.LENGTH_SHORT);
				addButton.setEnabled(true);
			}else {
				PageInfo pageParams = new PageInfo(1);
				
				MailBlockListTask blockTask = new MailBlockListTask(AddToBlockFragment.class.getName(), ladyId, pageParams.getPageNumber(), pageParams.getPageSize(), 3);
				app.startTask(blockTask);
			}
		}else if (1007==reqType) {
			ResponseEntity result = (ResponseEntity) responseData.getSerializable("result");
			Map data = (Map) result.getData();
			Integer object2 = (Integer) data.get("dataCount");
			int num = object2.intValue();
			if (num>0) {
				ToastUtil.showToast(getActivity(), R.string.msg_woman_in_block_list, Toast.LENGTH_SHORT);
			}else {
				// Relies on ladyList from the earlier lookup reply; only the first match is passed
				// on.
				Map map = (Map) ladyList.get(0);
				Intent intent = new Intent(getActivity(), MailAddBlockReasonActivity.class);
				intent.putExtra("ladyInfo", (Serializable) map);
				// Request code 1 is what onActivityResult checks before refreshing the host list.
				startActivityForResult(intent, 1);
				getActivity().overridePendingTransition(R.anim.push_in_right_to_left, R.anim.push_out_right_to_left);
			}
			addButton.setEnabled(true);
		}else {
			super.onDataResult(reqType, responseData);
			addButton.setEnabled(true);
		}
	}

	@Override
	public void onActionItemClick(ActionBar actionBar, View view, int itemId) {
		if (itemId==R.id.frame_actionbar_left_container) {
			if(UiUtils.isSoftInputUnspecified(getActivity())){
				UiUtils.hideSoftInput(getActivity(), ladyIdEdit);
			}
			
			FragmentActivity activity = getActivity();
			if (activity instanceof MailBlockListActivity) {
				MailBlockListActivity blockActivity = (MailBlockListActivity) activity;
				getActivity().getSupportFragmentManager().findFragmentByTag("list");
				blockActivity.refreshList();
			}
		}else {
			super.onActionItemClick(actionBar, view, itemId);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActionBar().hideItem(R.id.frame_actionbar_right_container);
		getActionBar().setActionListener(this);
		// With at most one character in the field, it is refilled with the site code and the
		// cursor is set at index 1; that setText also fires BlockTextWatcher, which enables the
		// add button.
		int length = ladyIdEdit.getText().length();
		if (length>1) {
		}else {
			ladyIdEdit.setText(app.deviceManager.getSiteCode());
			ladyIdEdit.setSelection(1);
		}
		Message msg = new Message();
		msg.what = 22000;
		handler.sendMessageDelayed(msg, 150);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (1==requestCode) {
			getActivity();
			if (Activity.RESULT_OK==resultCode) {
				FragmentActivity activity2 = getActivity();
				if (activity2 instanceof MailBlockListActivity) {
					MailBlockListActivity blockActivity = (MailBlockListActivity) activity2;
					getActivity().getSupportFragmentManager().findFragmentByTag("list");
					blockActivity.refreshList();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddToBlock:
			ladyId = ladyIdEdit.getText().toString();
			LadyQueryTask mailBlockListTask = new LadyQueryTask(ladyId,AddToBlockFragment.class.getName());
			app.startTask(mailBlockListTask);
			// Stays disabled until a reply re-enables it, so repeated clicks start no extra
			// lookups.
			addButton.setEnabled(false);
			((BaseActivity)getActivity()).toggleProgress(true);
			break;

		default:
			break;
		}
	}

	/**
	 * Casts the host to MailBlockListActivity without a check, so this fragment must be hosted
	 * there.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((MailBlockListActivity)getActivity()).setTitle(R.string.chat_block_button);
		View inflate = inflater.inflate(R.layout.activity_add_to_block_list, null);
		ladyIdEdit = (EditText) inflate.findViewById(R.id.edtLadyId1);
		// Attached before onActivityCreated prefills the field, so that prefill updates the
		// button.
		ladyIdEdit.addTextChangedListener(textWatcher);
		addButton = (Button) inflate.findViewById(R.id.btnAddToBlock);
		addButton.setOnClickListener(this);
		if (ladyIdEdit.getText().length()>0) {
			addButton.setEnabled(true);
		}else {
			addButton.setEnabled(false);
		}
		return inflate;
	}
	
}
