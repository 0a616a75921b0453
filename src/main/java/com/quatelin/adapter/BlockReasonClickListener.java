/*
 * Opens the status dialog in its block-reason form when a row's reason button is tapped, using the
 * owning adapter's host activity.
 */
package com.quatelin.adapter;

import android.view.View;

final class BlockReasonClickListener implements View.OnClickListener {

	private final MailBlockListAdapter owner;

	BlockReasonClickListener(MailBlockListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		int reasonType = -1;
		MailStatusDialog.newInstance(reasonType).show(this.owner.host.getActivity().getSupportFragmentManager(), null);
	}
}
