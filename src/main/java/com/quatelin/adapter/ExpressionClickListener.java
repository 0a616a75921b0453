/*
 * Turns a tap on an expression cell into that cell's value from expressions_value and passes it to
 * ChatActivity.saveExpression. The adapter's context must be a ChatActivity for the cast to
 * succeed.
 */
package com.quatelin.adapter;

import android.view.View;

import com.a.a.ladydetail.ChatActivity;
import com.quatelin.charmingdate.R;

final class ExpressionClickListener implements View.OnClickListener {

    final ExpressionAdapter adapter;

    ExpressionClickListener(ExpressionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        int position = (Integer) view.getTag(R.id.item_position);
        // getItem adds the page offset, so the value matches the tapped cell on any page.
        int who = (Integer) adapter.getItem(position);
        ((ChatActivity) adapter.context).saveExpression(who);
        
    }

}
