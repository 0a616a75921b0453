/*
 * A long press on an admirer row switches AdmirerMailAdapter into multi-select and selects the
 * pressed row. It then installs a fresh AdmirerBatchActionCallback on the host's action bar and
 * shows the current selected count.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.view.View;

import com.quatelin.charmingdate.R;

final class AdmirerLongClickListener implements View.OnLongClickListener {
	
	final AdmirerMailAdapter adapter;
	
	AdmirerLongClickListener(AdmirerMailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onLongClick(View v) {
        
	    adapter.enterSelectMode();// 进入多选模式
        
        int position = (Integer) v.getTag(R.id.item_position);
        // A press on the photo container toggles its parent view, so the row rather than just the
        // photo is marked.
        if ( R.id.item_photo_container == v.getId()) {
        	adapter.toggleSelection(position, (View) v.getParent());
        } else {
        	adapter.toggleSelection(position, v);
        }
       
        Context context = adapter.context;
        AdmirerBatchActionCallback callback = new AdmirerBatchActionCallback(adapter);
        adapter.host.setupActionBar(callback);
        callback.updateSelectedCount(adapter.getSelectedItems().size());
        
        // Returning true consumes the long press.
        return true;
    }

}
