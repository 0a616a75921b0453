/*
 * Binds a list of UserProfile items into 40dp-high text rows and hands the tapped profile back to
 * the hosting ABCFragmentActivty as an activity result. getView stores each profile on its row
 * under R.id.item_data and registers the adapter itself as the click listener. onClick then reads
 * that tag to find the profile. The Context passed in must be that activity, because onClick casts
 * it.
 */
package com.quatelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.a.a.ladydetail.ABCFragmentActivty;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.UserProfile;
import com.quatelin.framework.emotion.UiUtils;

import java.util.ArrayList;

public final class AbcListAdapter2 extends ListAdapterBase implements View.OnClickListener {

	// 上下文对象
	private Context context;
	private LayoutInflater inflater3;

	public AbcListAdapter2(Context context, ArrayList items) {
		super(context, items);
		this.context = context;
		inflater3 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final View getView(int position, View cv, ViewGroup parent) {

		if (cv == null) {
			cv = inflater3.inflate(R.layout.abc_list_item, null);
		}
		// The row height is 40dp converted to pixels, and the width fills the parent.
		int itemWidth = UiUtils.dpToPx(context, 40.0F);
		FrameLayout.LayoutParams pramas = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, itemWidth);
		TextView text = (TextView) cv.findViewById(R.id.tvAbcText);
		TextView textNu = (TextView) cv.findViewById(R.id.tvABCNu);
		UserProfile user = (UserProfile) this.getItem(position);
		text.setText(user.getNickname());
		text.setLayoutParams(pramas);
		// The second text view shows the profile's avatar value.
		textNu.setText(user.getAvatar());
		cv.setBackgroundResource(R.drawable.list_item_bg);
		// The profile is kept in a keyed tag so onClick can recover it from a recycled row.
		cv.setTag(R.id.item_data, user);
		cv.setOnClickListener(this);
		return cv;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		UserProfile data = (UserProfile) v.getTag(R.id.item_data);
		ABCFragmentActivty fa = (ABCFragmentActivty) context;
		// A result is set only when a profile with a non-null avatar is attached; otherwise the
		// activity finishes without setting one.
		if (null != data && null != data.getAvatar()) {
			intent.putExtra("option", data);
			fa.setResult(Activity.RESULT_OK, intent);
		}
		// Runs in both cases, so a tap always closes the activity.
		fa.finishWithSlide();
	}
}
