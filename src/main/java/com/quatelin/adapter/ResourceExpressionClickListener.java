/*
 * Passes the tapped expression's entry from the adapter's names list to
 * ChatActivity.saveExpression. The adapter's context must be a ChatActivity for the cast to
 * succeed.
 */
package com.quatelin.adapter;

import android.view.View;

import com.a.a.ladydetail.ChatActivity;
import com.quatelin.charmingdate.R;

final class ResourceExpressionClickListener implements View.OnClickListener {

    final ResourceExpressionAdapter adapter;

    ResourceExpressionClickListener(ResourceExpressionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
    	
        int position = (Integer) view.getTag(R.id.item_position);
        // The cast requires names to hold Integer entries; the position tag is page-relative, and
        // getItem adds the offset.
        int who = (Integer) adapter.getItem(position);
        ((ChatActivity) adapter.context).saveExpression(who);
        
    }

}
