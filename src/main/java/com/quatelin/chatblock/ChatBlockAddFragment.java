/*
 * Lets the user block a lady by the ID typed into the edit field. The continue button sends
 * "BLOCK_ADD" through loginManager. A 2013 result carries the looked-up UserInfo, which is then
 * passed to sendBub. A 2014 result reports whether the block was added. The 2014 branch reads the
 * lady stored by 2013, so the results must arrive in that order.
 */
package com.quatelin.chatblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.a.a.ladydetail.ChatBlockListActivity;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.quatelin.chat.model.UserInfo;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.fragment.BaseFragment;

public class ChatBlockAddFragment extends BaseFragment implements OnClickListener{
	/**
	 * Set by the 2013 result and read for userName in both 2014 toasts.
	 */
	private UserInfo lady;
	private EditText ladyIdEdit;
	
	/**
	 * Host activity, cached in onCreate and used for toasts, the title and popping back; the cast
	 * there throws if the host is not a ChatBlockListActivity.
	 */
	private ChatBlockListActivity activity;
	
	public static final ChatBlockAddFragment newInstance(){
		
		return new ChatBlockAddFragment();
	}
	
	@Override
	public final void onDataResult(int taskId, Bundle data) {
		super.onDataResult(taskId, data);
		
		boolean isSuccuss = false;
		switch(taskId){
			case 2013:
			{
				// A null userBean means no lady matched the ID: only a toast is shown and sendBub
				// is not called.
				lady = (UserInfo)data.getSerializable("userBean");
				if(lady != null){
					app.loginManager.sendBub(lady.userId);
				}else{
					ToastUtil.showToast(activity, R.string.msg_lady_not_found, Toast.LENGTH_SHORT);
				}
			}
			break;
			case 2014:{
				
				// On false the toast names the lady and the fragment stays open; on true the
				// success toast is shown and the fragment is popped back to the list.
				isSuccuss = data.getBoolean("result");
				if(!isSuccuss){
					UiUtils.showToast(activity, getResources().getString(R.string.msg_block_has_exits, lady.userName));
					return;
				}
				
				UiUtils.showToast(activity, getResources().getString(R.string.chat_add_block_suc, lady.userName));
				
				activity.popFragment();
			}
			break;
		}
	}

	@Override
	public final void onActionItemClick(ActionBar actionBar, View view, int menuId) {
		if (menuId == R.id.frame_actionbar_left_container) {
			// The keyboard is hidden before popping, but only when UiUtils reports the soft input
			// mode as unspecified.
			if(UiUtils.isSoftInputUnspecified(getActivity())){
				 UiUtils.hideSoftInput(getActivity(), 
						 ladyIdEdit);
			}
			
			ChatBlockListActivity activity = (ChatBlockListActivity)getActivity();
			activity.popFragment();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		activity.setTitle(R.string.chat_block_button);
		
		// A field holding at most one character is replaced by the site code, and the cursor is
		// put at index 1 so typing continues after the first character.
		if(ladyIdEdit.getText().length() <= 1){
			String text = app.deviceManager.getSiteCode();
			ladyIdEdit.setText(text);
			ladyIdEdit.setSelection(1);
		}
		
		ladyIdEdit.requestFocus();
		UiUtils.showSoftInput2(activity, ladyIdEdit);
		
		final ActionBar actionBar = getActionBar();
		actionBar.hideItem(R.id.frame_actionbar_right_container);
		actionBar.setActionListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btContinue ){
			// Trimmed first, so a field of spaces counts as empty: a toast is shown and no request
			// is sent.
			String ladyId = ladyIdEdit.getText().toString().trim();
			if(ladyId.equals("")){
				ToastUtil.showToast(activity, R.string.msg_ladyid_empty, Toast.LENGTH_SHORT);
			}else{
				app.loginManager.sendObject(ladyId, "BLOCK_ADD", null);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (ChatBlockListActivity)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_block_add, container, false);

		view.findViewById(R.id.btContinue).setOnClickListener(this);
		ladyIdEdit = (EditText)view.findViewById(R.id.edtLadyId);
		return view;
	}
	
}
