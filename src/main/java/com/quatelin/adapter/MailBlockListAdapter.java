/*
 * Binds blocked-lady records, each a Map with string keys, into list rows showing photo, name, id,
 * an age and size line, location and a block-reason button. Rows switch between normal and select
 * mode. In normal mode a long press hands off to MailBlockLongClickListener, which enters select
 * mode. In select mode a tap toggles the row's selection and updates the host's count. The
 * listener objects are shared by all rows and find their row through its item_position tag.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.emotion.UserNameUtil;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;
import com.quatelin.framework.view.SelectableListAdapter;

import java.util.Map;

/**
 * Blocked List ListView数据适配器
 */
public final class MailBlockListAdapter extends SelectableListAdapter implements View.OnClickListener {

	Context context;
	BasePullToRefreshFragment host;
	private String[] blockReasons = new String[]{"A", "B", "C"};
	/**
	 * One instance is shared by every row's reason button, and it does not look at which row was
	 * tapped.
	 */
	private View.OnClickListener reasonClickListener = new BlockReasonClickListener(this);
	
	public MailBlockListAdapter(Context context, BasePullToRefreshFragment host) {		
		this.context = context;
		this.host = host;
	}
	
	@Override
	public final View getView(int position, View v, ViewGroup group) {
		Object item = getItem(position);
		
		if(v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_mail_block_list, group, false);
			UiUtils.cacheViews(v, new int[]{R.id.photoLinearLayout, R.id.item_checkbox,
					R.id.ivLadyIcon, R.id.tvLadyName, R.id.tvLadyId, R.id.tvLadyDesc, R.id.tvLadyDesc2, R.id.btnMailBlockReason});
		} 
		
		CheckBox chbSelected = (CheckBox) v.getTag(R.id.item_checkbox);
		ImageView ivHead = (ImageView)v.getTag(R.id.ivLadyIcon);
		TextView tvNickName = (TextView)v.getTag(R.id.tvLadyName);
		TextView tvLadyId = (TextView)v.getTag(R.id.tvLadyId);
		TextView tvLadyDes1 = (TextView)v.getTag(R.id.tvLadyDesc);
		TextView tvLadyDes2 = (TextView)v.getTag(R.id.tvLadyDesc2);
		Button btnReason = (Button)v.getTag(R.id.btnMailBlockReason);

		Map lady = (Map) item;
		String photoUrl = (String) lady.get("photoURL");
		String womanId = (String) lady.get("womanid");
		String userName = UserNameUtil.getDisplayName(lady);
		// Going through string concatenation accepts the age whether the map stores it as a number
		// or as text, e.g. 27 or "27".
		Integer age = Integer.parseInt(lady.get("age") + "");
		String weight = (String) lady.get("weight");
		String height = (String) lady.get("height");
		String country = (String) lady.get("country");
		String province = (String) lady.get("province");
		// blockreason must be 1 to 3 because it picks a label one-based, so 2 shows "B".
		Integer reason = (Integer) lady.get("blockreason");
		
		String nameHtml = StringUtil.concat("<font color=\"#000000\">", "</font>", userName);
		Spanned description = Html.fromHtml(StringUtil.concat(age, " yrs, ", weight, "kg, ", height, "cm "));
		
		tvNickName.setText(Html.fromHtml(nameHtml));
		tvLadyId.setText(StringUtil.concat("(", womanId, ")"));
		tvLadyDes1.setText(description);
		// Html.fromHtml turns &nbsp; into a non-breaking space, so the comma stays with the
		// province.
		tvLadyDes2.setText(Html.fromHtml(StringUtil.concat(province, ",&nbsp;", country)));
		//显示原因
		btnReason.setText(blockReasons[reason - 1]);
		
		//加载头像
		if(photoUrl != null){
			loadImage(photoUrl, ivHead);
		}
		
		btnReason.setOnClickListener(this.reasonClickListener);
		
		//设置Item标签
		v.setTag(item);
		
		// The row's position is stored apart from the item, for the click and long-click
		// listeners.
		v.setTag(R.id.item_position, position);
		v.setOnClickListener(this);
		
		// In select mode the long press is removed so it cannot toggle select mode again, and the
		// checkbox mirrors the adapter's selection state.
		if (isSelectMode()) {
			chbSelected.setChecked(isSelected(item));
			chbSelected.setVisibility(View.VISIBLE);
			v.setOnLongClickListener(null);
		} else {
			chbSelected.setVisibility(View.GONE);
			v.setOnLongClickListener(this.longClickListener);
		}
		return v;
	}	
	
	View.OnLongClickListener longClickListener = new MailBlockLongClickListener(this);

	@Override
	public final void onClick(View v) {		
		int position = (Integer) v.getTag(R.id.item_position);
		if (selectMode) {
			// A stale position at or past the end is clamped to the last row; with 5 rows,
			// position 5 becomes 4.
			position = position >= getCount() ? getCount() - 1 : position;
			toggleSelection(position, v);
			this.host.showSelectedCount(getSelectedItems().size());
			return;
		}
	}	
}
