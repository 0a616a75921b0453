/*
 * Lists the image-source choices of an upload menu, pairing each title from a string array with
 * one of two icons, and reports the tapped index to whoever opened the menu. onClick sends the
 * index to MailEditActivity.pickImageSource when that activity is the context and dismisses its
 * photo dialog. In any other context it passes the index to the PhotoChoiceDialog given to the
 * second constructor and dismisses that dialog.
 */
package com.quatelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.ladydetail.MailEditActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.chatblock.PhotoChoiceDialog;

public final class UploadMenuAdapter extends BaseAdapter implements View.OnClickListener {
    LayoutInflater inflater;
    int[] itemIcons;
    String[] itemTitles;
    private PhotoChoiceDialog dialog;
    private Context context;

    /**
     * Leaves dialog null, so this form fits only a MailEditActivity context, where onClick never
     * touches the dialog.
     */
    public UploadMenuAdapter(Context context) {
        this.itemTitles = context.getResources().getStringArray(R.array.item_upload_image_type);
        this.itemIcons = new int[]{R.drawable.icon_album, R.drawable.icon_camera};
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public UploadMenuAdapter(Context context, PhotoChoiceDialog dialog) {
        this.context = context;
        this.dialog = dialog;
        this.itemTitles = context.getResources().getStringArray(R.array.item_upload_image_type);
        this.itemIcons = new int[]{R.drawable.icon_album, R.drawable.icon_camera};
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // The count follows the title array while only two icons exist, so the array must not hold
        // more than two titles or getView throws.
        return this.itemTitles.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored; each call inflates a new row.
        View v = this.inflater.inflate(R.layout.uploadphoto_menu_list_item, (ViewGroup) null);
        ImageView icon = (ImageView) v.findViewById(R.id.icon1);
        TextView text = (TextView) v.findViewById(R.id.text1);
        icon.setImageResource(this.itemIcons[position]);
        text.setText(this.itemTitles[position]);
        // The position tag becomes the which value in onClick: 0 pairs with icon_album and 1 with
        // icon_camera.
        v.setTag(Integer.valueOf(position));
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public final void onClick(View v) {
        int which = ((Integer) v.getTag()).intValue();
        Activity activity = (Activity) this.context;
        if (activity instanceof MailEditActivity) {
            MailEditActivity instance = (MailEditActivity) activity;
            instance.pickImageSource(which);
            instance.photoDialog.dismiss();
            return;
        }
        this.dialog.onChoiceSelected(which);
        this.dialog.dismiss();
    }
}
