/*
 * Draws CheckableItem entries as a title with a checkbox, and makes a tap leave only the tapped
 * item checked. getView binds each row and registers the adapter as that row's click listener.
 * onClick then sets the checked state on the items and calls notifyDataSetChanged, so getView
 * redraws every checkbox from item state.
 */
package com.quatelin.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.Checkable;
import com.quatelin.chat.model.CheckableItem;
import com.quatelin.framework.view.BaseListAdapter;

public final class ListDialogAdapter extends BaseListAdapter implements View.OnClickListener {
    private LayoutInflater inflater;

    public ListDialogAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    private CheckableItem getListItem(int position) {
        return (CheckableItem) super.getItem(position);
    }

    @Override
    public Object getItem(int position) {
        return getListItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paramViewGroup) {
        TextView title;
        CheckBox img;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_dialog_item, null);
            convertView.setBackgroundResource(R.drawable.list_item_bg);
            title = (TextView) convertView.findViewById(R.id.list_dialog_item_lable);
            img = (CheckBox) convertView.findViewById(R.id.list_dialog_item_img);
            // The title and checkbox are cached on the row under their view ids, so recycled rows
            // skip findViewById.
            convertView.setTag(R.id.list_dialog_item_lable, title);
            convertView.setTag(R.id.list_dialog_item_img, img);
        } else {
            title = (TextView) convertView.getTag(R.id.list_dialog_item_lable);
            img = (CheckBox) convertView.getTag(R.id.list_dialog_item_img);
        }

        CheckableItem item = getListItem(position);
        title.setText(item.getTitle());
        if (item.isChecked()) {
            img.setChecked(true);
        } else {
            img.setChecked(false);
        }
        // The position is stored again on every bind, because a recycled row may now show a
        // different item.
        convertView.setTag(R.id.item_position, position);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Checked state lives in the items, not in the checkboxes. The loop sets it on each item,
        // and the refresh copies it to the visible rows.
        int position = (Integer) v.getTag(R.id.item_position);
        int count = getCount();
        for (int i = 0; i < count; i++) {
            Checkable img = (Checkable) getItem(i);
            if (i != position) {
                img.setChecked(false);
            } else {
                img.setChecked(true);
            }
        }
        notifyDataSetChanged();
    }
}
