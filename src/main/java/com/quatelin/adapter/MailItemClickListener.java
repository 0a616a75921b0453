/*
 * Opens the mail detail screen for a tapped row, passing the row's mail map and the list type.
 */
package com.quatelin.adapter;

import android.content.Intent;
import android.view.View;

import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.MailDetailActivity;
import com.quatelin.framework.view.TransitionType;

import java.io.Serializable;
import java.util.Map;

final class MailItemClickListener implements View.OnClickListener {

	private final MailListAdapter owner;

	MailItemClickListener(MailListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		Map mail = (Map) v.getTag();
		Intent intent = new Intent(this.owner.context, MailDetailActivity.class);
		intent.putExtra("lady", (Serializable) mail);
		intent.putExtra("queryType", this.owner.listType);
		String flag = (String) mail.get("readflag");
		HomeActivity activity = (HomeActivity) this.owner.context;
		// When readflag is "0" the detail is started through the host fragment with request code
		// 1008, so the fragment gets the result back; otherwise it opens with a slide-left
		// transition.
		if (flag != null && flag.equals("0")) {
			this.owner.host.startActivityForResult(intent, 1008);
		} else {
			activity.startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
		}
	}

}
