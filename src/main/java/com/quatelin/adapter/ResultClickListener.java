/*
 * Returns the tapped row's UserProfile to the calling activity. The profile goes into the result
 * intent under "option", and the hosting ABCFragmentActivty finishes with its slide transition.
 */
package com.quatelin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.a.a.ladydetail.ABCFragmentActivty;
import com.quatelin.chat.model.UserProfile;
import com.quatelin.charmingdate.R;

final class ResultClickListener implements View.OnClickListener {
	
	final AbcListAdapter host;
	
	ResultClickListener(AbcListAdapter adapter) {
		this.host = adapter;
	}
	
	@Override
	public void onClick(View view) {
		UserProfile profile = (UserProfile) view.getTag(R.id.item_data);
		// Rows with no profile tag are ignored.
		if (profile != null) {
			Intent intent = new Intent();
			intent.putExtra("option", profile);
			ABCFragmentActivty parent = (ABCFragmentActivty) host.context;
			parent.setResult(Activity.RESULT_OK, intent);
			parent.finishWithSlide();
		}
	}
	
}
