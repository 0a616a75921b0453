/*
 * Lists profile fields for a ListView as rows of name and value. It seeds one ProfileInfo for each
 * entry of two parallel string arrays from resources. Each row's label comes from ListParser
 * applied to the item's nickname, and its value from the location field that updateValue sets,
 * formatted through UiUtils.setLabelByValue. After enableEditing, the value text becomes a
 * clickable 200dp field that ProfileInfoClickListener opens in a SingleChoiceDialog with the
 * FragmentManager passed in. Otherwise the text is plain and the row is shorter, and rows
 * alternate odd and even backgrounds.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatelin.util.ListParser;
import com.quatelin.chat.model.ProfileInfo;
import com.quatelin.chat.model.UserList;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UiUtils;

import java.util.ArrayList;

public final class ProfileInfoAdapter extends BaseAdapter {

    /**
     * Holds ProfileInfo entries in the order of the resource arrays.
     */
    public ArrayList items;
    Context context;
    FragmentManager fragmentManager;
    private LayoutInflater inflater;
    View.OnClickListener clickListener = new ProfileInfoClickListener(this);

    /**
     * Only ever set to true; rows change to the editable form on their next getView, since
     * enableEditing does not notify the list.
     */
    private boolean editable;

    public final void enableEditing() {
        this.editable = true;
    }

    public ProfileInfoAdapter(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;

        this.items = new ArrayList();

        // generate data, config in res

        Resources resources = context.getResources();
        String[] names = resources.getStringArray(R.array.profile_key_array);
        String[] values = resources.getStringArray(R.array.profile_info_group_name_array);

        // The arrays are read in step by index, so profile_info_group_name_array needs at least as
        // many entries as profile_key_array; the group name goes into nickname and the key into
        // signature.
        for (int index = 0; index < names.length; index++) {
            ProfileInfo info = new ProfileInfo();
            info.setNickname(values[index]);
            info.setSignature(names[index]);

            this.items.add(info);
        }

        inflater = LayoutInflater.from(context);
    }

    /**
     * The chosen value is stored in the location field, and the list is redrawn so the row shows
     * it.
     */
    public final void updateValue(int position, String value) {
        ((ProfileInfo) this.items.get(position)).setLocation(value);
        this.notifyDataSetChanged();

    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ProfileInfo info = (ProfileInfo) this.items.get(position);

        View view = null;
        if (convertView == null) {
            // The two text views are stored as keyed tags on the row instead of in a holder
            // object.
            view = this.inflater.inflate(R.layout.profile_info_item, null);
            TextView fieldName = (TextView) view.findViewById(R.id.fieldName);
            TextView fieldValue = (TextView) view.findViewById(R.id.fieldValue);

            view.setTag(R.id.fieldName, fieldName);
            view.setTag(R.id.fieldValue, fieldValue);

            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 50)));
        } else {
            view = convertView;
        }

        // The label is looked up from the nickname; the signature is then set to that same string,
        // replacing the key stored at construction, and ProfileInfoClickListener later uses it as
        // the dialog tag.
        UserList ui = ListParser.parse(context, info.getNickname());
        info.setSignature(info.getNickname());

        TextView textView = (TextView) view.getTag(R.id.fieldName);
        textView.setText(ui.getLabel());

        textView = (TextView) view.getTag(R.id.fieldValue);
        // Non-empty values are written to the value text; an empty value clears it.
        if (info.getLocation() != null && !info.getLocation().equals("")){
            UiUtils.setLabelByValue(context, textView, info.getNickname(), info.getLocation());
        } else {
            textView.setText("");
        }

        // Positions are zero-based, so the second row (position 1) is odd.
        boolean odd = (position % 2 != 0);
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        // Width is reset to 0 first, and each branch then sets its own width.
        lp.width = 0;
        textView.setLayoutParams(lp);
        if (this.editable) {
            textView.setClickable(true);
            textView.setOnClickListener(this.clickListener);
            // The row's data and position travel on the value view for ProfileInfoClickListener to
            // read.
            textView.setTag(R.id.item_data, info);
            textView.setTag(R.id.item_position, position);
            lp.width = UiUtils.dpToPx(context, 200);
            textView.setLayoutParams(lp);
            textView.setBackgroundResource(R.drawable.spn_default);
            // Editable rows are 45dp tall and read-only rows 35dp, replacing the 50dp set when the
            // row was inflated.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 45)));
        } else {
            textView.setClickable(false);
            textView.setOnClickListener(null);
            textView.setBackgroundDrawable(null);
            // -2 is WRAP_CONTENT, so read-only values size to their text, with 5dp right padding.
            lp.width = -2;
            textView.setLayoutParams(lp);
            textView.setPadding(0, 0, UiUtils.dpToPx(context, 5), 0);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 35)));
        }

        view.setBackgroundResource(odd
                ? R.drawable.form_cursor_row_odd_e
                : R.drawable.form_cursor_row_even_e);

        return view;
    }

}
