/*
 * Binds mail records (Maps) into list rows for two list types: type 1 shows an rflag label or a
 * cursor depending on readflag, and type 2 shows a progress label. A tap on a row either toggles
 * selection in select mode or closes the operation bar and opens the mail through
 * MailItemClickListener. A long press enters select mode through MailLongClickListener. The row,
 * its photo and its label button all route through the single onClick, which dispatches on the
 * view id. onOperationClick handles the per-row operation menu that setOperations fills.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.ladydetail.LadyDetailActivity;
import com.a.a.ladydetail.MailEditActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.emotion.UserNameUtil;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;
import com.quatelin.framework.view.OperationMenu;
import com.quatelin.framework.view.SelectableListAdapter;

import java.io.Serializable;
import java.util.Map;

/**
 * ListView数据适配器
 * 
 */
public final class MailListAdapter extends SelectableListAdapter implements View.OnClickListener {

	Context context;
	int listType;
	BasePullToRefreshFragment host;
	/**
	 * Indexed directly by the numeric progress value, so progress must be 0 to 5; progress "3"
	 * shows "D".
	 */
	private String[] progressLabels = new String[] { "U", "P", "D", "D", "D", "P" };
	/**
	 * Indexed by rflag: "0" gives "F" and "2" gives "RF"; an empty or missing rflag also gives
	 * "F".
	 */
	private String[] flagLabels = new String[] { "F", "R", "RF" };

	public MailListAdapter(Context context, int type, BasePullToRefreshFragment host) {
		super();
		this.context = context;
		listType = type;
		this.host = host;
		idKey = "id";
	}

	private void onItemClicked(View v) {
		// The view must carry the item_position tag, which getView sets on both the row and the
		// photo container.
		int position = (Integer) v.getTag(R.id.item_position);
		if (selectMode) {
			position = position > getCount() ? getCount() - 1 : position;
			toggleSelection(position, v);
			this.host.showSelectedCount(getSelectedItems().size());
		} else {
			// Outside select mode any open operation bar is closed before the detail opens.
			closeOperationBar();
			this.itemClickListener.onClick(v);
		}
	}
	
	@Override
	public final void onOperationClick(int position, int operationId) {
		Map m = (Map) getItem(position);
		switch (operationId) {
		case R.id.oper_delete: {
			String mailKey = (String) m.get("id");
			// A single delete puts the count 1 into the confirmation text and passes the mail's id
			// as the key.
			String msg = context.getResources().getString(R.string.msg_delete, 1);
			RemoveConfirmDialog.newInstance(this.listType, mailKey, msg)
					.show(this.host.getActivity().getSupportFragmentManager(), null);
			break;
		}
		case R.id.oper_send: {
			Intent composeIntent = new Intent(this.host.getActivity(), MailEditActivity.class);
			composeIntent.putExtra("lady", (Serializable) m);
			this.host.startActivity(composeIntent);
			break;
		}
		case R.id.oper_detail: {
			Intent intent = LadyDetailActivity.createIntent(context,
					(String) m.get("womanid"), UserNameUtil.getDisplayName(m));
			this.host.startActivity(intent);
			break;
		}
		case R.id.oper_destop:
			UiUtils.addDesktopShortcut(this.host.getActivity(),
					(String) m.get("womanid"), UserNameUtil.getDisplayName(m),
					(String) m.get("photoURL"));
			break;
		default:
			break;
		}
		// Runs after every operation, unknown ids included, so the bar is closed whichever
		// operation was chosen.
		closeOperationBar();
	}

	@Override
	public final void setOperations(int position, OperationMenu menu) {
		// Every row gets the same four operations in this order, whatever its position.
		menu.addOperation(R.id.oper_send, R.drawable.oper_write);
		menu.addOperation(R.id.oper_detail, R.drawable.oper_detail);
		menu.addOperation(R.id.oper_destop, R.drawable.oper_destop);
		menu.addOperation(R.id.oper_delete, R.drawable.oper_delete);
	}

	@Override
	public final View getView(int position, View v, ViewGroup group) {		

		if (v == null) {
			v = inflateItem(this.context, group, R.layout.item_mail_list);
			UiUtils.cacheViews(v, new int[] { R.id.item, R.id.item_checkbox,
					R.id.item_photo_container, R.id.item_photo, R.id.item_name,
					R.id.item_id, R.id.item_desc1, R.id.item_desc2, R.id.tvtime,
					R.id.iv_attach, R.id.iv_virtual_gift, R.id.item_cursor, R.id.btnMailLable });
		}

		RelativeLayout item = (RelativeLayout) v.getTag(R.id.item);
		CheckBox cbSelect = (CheckBox) v.getTag(R.id.item_checkbox);
		FrameLayout photoView = (FrameLayout) v.getTag(R.id.item_photo_container);
		ImageView ivPhoto = (ImageView) v.getTag(R.id.item_photo);
		TextView itemId = (TextView) v.getTag(R.id.item_id);
		TextView name = (TextView) v.getTag(R.id.item_name);
		TextView desc = (TextView) v.getTag(R.id.item_desc1);
		TextView desc2 = (TextView) v.getTag(R.id.item_desc2);
		TextView tvTime = (TextView) v.getTag(R.id.tvtime);
		ImageView ivAttach = (ImageView) v.getTag(R.id.iv_attach);
		ImageView ivGift = (ImageView) v.getTag(R.id.iv_virtual_gift);
		Button btnLable = (Button) v.getTag(R.id.btnMailLable);
		ImageView itemCursor = (ImageView) v.getTag(R.id.item_cursor);

		Map mail = (Map) getItem(position);		
		String photoUrl = (String) mail.get("photoURL");
		String womanid = (String) mail.get("womanid");
		String nickName = UserNameUtil.getDisplayName(mail);
		String sentTime = (String) mail.get("sendTime");
		Integer age = (Integer) mail.get("age");
		String weight = (String) mail.get("weight");
		String height = (String) mail.get("height");
		String country = (String) mail.get("country");
		String province = (String) mail.get("province");
		Integer virtual_gifts = (Integer) mail.get("virtual_gifts");
		// Concatenation turns any value into text, so a missing count becomes "null" and, not
		// being "0", shows the attachment icon.
		String attachnum = mail.get("attachnum") + "";
		String readflag = (String) mail.get("readflag");
		String rflag = (String) mail.get("rflag");		
		String progress = (String) mail.get("progress");

		desc.setText(Html.fromHtml(StringUtil.concat(age, " yrs, ", weight, "kg, ", height, "cm")));
		name.setText(nickName);
		itemId.setText(StringUtil.concat("(", womanid, ")"));
		desc2.setText(Html.fromHtml(StringUtil.concat(province, ",&nbsp;", country)));
		tvTime.setText(sentTime);

		if(photoUrl != null){
			loadImage(photoUrl, ivPhoto);
		}

		//是否有接收附件
		if ("0".equals(attachnum)) {
			ivAttach.setVisibility(View.GONE);
		} else {
			ivAttach.setVisibility(View.VISIBLE);
		}
		// The cursor carries the mail map under item_data, for code that reads it from that view.
		itemCursor.setTag(R.id.item_data, mail);
		ivGift.setVisibility((virtual_gifts == 1) ? View.VISIBLE : View.GONE);

		if (listType == 1) {
			int flag = 0;
			if (rflag != null && !"".equals(rflag)) {
				flag = Integer.parseInt(rflag);
			}

			// A readflag of "0" hides the label and shows the cursor; any other value shows the
			// rflag label instead.
			if ("0".equals(readflag)) {
				btnLable.setVisibility(View.GONE);
				itemCursor.setVisibility(View.VISIBLE);
			} else {
				if ("0".equals(rflag)) {
					btnLable.setVisibility(View.VISIBLE);
					btnLable.setText(flagLabels[flag]);
					itemCursor.setVisibility(View.GONE);
				} else {
					btnLable.setVisibility(View.VISIBLE);
					btnLable.setText(flagLabels[flag]);
					itemCursor.setVisibility(View.GONE);
				}
			}
		} else if (listType == 2) {
			btnLable.setVisibility(View.VISIBLE);
			itemCursor.setVisibility(View.GONE);
			if (progress != null && !progress.equals("")) {
				Integer index = Integer.parseInt(progress);
				btnLable.setText(progressLabels[index]);
			}
		}
		// The row's plain tag holds the mail, which MailItemClickListener reads; the position tag
		// is used for selection.
		item.setTag(mail);		
		item.setTag(R.id.item_position, position);		
		item.setOnClickListener(this);
		// In select mode both long-press targets are cleared, so a long press cannot toggle select
		// mode again.
		if (isSelectMode()) {
			cbSelect.setVisibility(View.VISIBLE);
			cbSelect.setChecked(isSelected(mail));
			item.setOnLongClickListener(null);
			photoView.setOnLongClickListener(null);
		} else {
			cbSelect.setVisibility(View.GONE);
			item.setOnLongClickListener(this.longClickListener);
			photoView.setOnLongClickListener(this.longClickListener);
		}		
		photoView.setTag(R.id.item_position, position);
		photoView.setOnClickListener(this);
		btnLable.setOnClickListener(this);

		// Only type 1 rows get this background and the base adapter's item preparation.
		if (listType == 1) {
			v.setBackgroundResource(R.drawable.list_item_offchat_bg);
			prepareItemView(v);
		}
		
		return v;
	}

	View.OnLongClickListener longClickListener = new MailLongClickListener(this);
	
	View.OnClickListener itemClickListener = new MailItemClickListener(this);

	@Override
	public final void onClick(View v) {
		int i = v.getId();
		switch (i) {
		case R.id.item: {
			onItemClicked(v);
			break;
		}
		case R.id.item_photo_container: {
			if (selectMode) {
				// The photo sits inside the row, so its parent is passed on; the parent must carry
				// the item_position tag that getView sets on the row.
				View parentView = (View) v.getParent();
				onItemClicked(parentView);
			} else {
				int position = (Integer) v.getTag(R.id.item_position);
				// Type 1 shows the photo through the base adapter's onPhotoClick; other types open
				// the lady's profile screen.
				if (listType == 1) {
					MailListAdapter adapter = this;
					adapter.onPhotoClick(this.context, v, position);
				} else {
					Map mail = (Map) getItem(position);
					Intent d = LadyDetailActivity.createIntent(this.context,
							(String) mail.get("womanid"),
							UserNameUtil.getDisplayName(mail));
					this.host.startActivity(d);
				}
			}
			break;
		}
		case R.id.btnMailLable: {
			// The label button opens the status legend for the current list type.
			MailStatusDialog.newInstance(this.listType)
					.show(this.host.getActivity().getSupportFragmentManager(), null);
		}
		default:
			break;
		}
	}

}
