/*
 * Shows online users as list rows and turns taps into navigation. getView binds each row's name,
 * id, age, location, photo and online-status icon, and writes the row position onto both the row
 * and its photo container so onClick can find the user again. A tap on the photo opens a gallery
 * of every listed user starting at that one, and a tap elsewhere on the row opens a chat with that
 * user. The activity must be a BaseActivity for either screen to start.
 */
package com.quatelin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.ladydetail.BaseActivity;
import com.a.a.ladydetail.ChatActivity;
import com.a.a.ladydetail.LadyDetailActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.UserInfo;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.BaseListAdapter;
import com.quatelin.framework.view.TransitionType;

import java.util.ArrayList;
import java.util.List;

public final class OnlineListAdapter extends BaseListAdapter implements View.OnClickListener {
    private Activity activity;

    public OnlineListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            view = inflater.inflate(R.layout.item_online_list, parent, false);
            // The listed children are cached once per inflated row; every bind then reads them
            // with getTag(id).
            UiUtils.cacheViews(view, R.id.item, R.id.item_checkbox, R.id.item_photo_container, R.id.item_photo, R.id.item_photo_status, R.id.item_id, R.id.item_name, R.id.item_desc1, R.id.item_desc2);
        }
        view.getTag(R.id.item);
        ViewGroup ivPhotoContainer2 = (ViewGroup) view.getTag(R.id.item_photo_container);
        // The container has its own click listener, so a photo tap is handled there and does not
        // also count as a row tap.
        ivPhotoContainer2.setTag(R.id.item_position, Integer.valueOf(position));
        ivPhotoContainer2.setOnClickListener(this);
        ImageView ivPhoto = (ImageView) view.getTag(R.id.item_photo);
        ImageView ivPhotoStatus = (ImageView) view.getTag(R.id.item_photo_status);
        TextView tvName = (TextView) view.getTag(R.id.item_name);
        TextView tvId = (TextView) view.getTag(R.id.item_id);
        TextView tvAge = (TextView) view.getTag(R.id.item_desc1);
        TextView tvLoc = (TextView) view.getTag(R.id.item_desc2);
        UserInfo info = (UserInfo) getItem(position);
        // Position tags are rewritten on every bind because a recycled row may now show a
        // different user.
        view.setTag(R.id.item_position, Integer.valueOf(position));
        view.setOnClickListener(this);
        tvName.setText(info.userName);
        tvId.setText(this.activity.getResources().getString(R.string.lady_id, info.userId));
        tvAge.setText(this.activity.getResources().getString(R.string.desc_age, Integer.valueOf(info.age)));
        // Province and country are escaped before going into the HTML-formatted string, and a null
        // value shows as the word null.
        tvLoc.setText(Html.fromHtml(this.activity.getResources().getString(R.string.desc_province_country, TextUtils.htmlEncode(String.valueOf(info.province)), TextUtils.htmlEncode(String.valueOf(info.country)))));
        loadImage(info.imgUrl, ivPhoto);
        UiUtils.setOnlineStatusIcon(ivPhotoStatus, info.clientType, info.status);
        return view;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_photo_container:
                int position = ((Integer) v.getTag(R.id.item_position)).intValue();
                UserInfo item = (UserInfo) getItem(position);
                List<String> ids = new ArrayList<>();
                List<String> photos = new ArrayList<>();
                // ids and photos are built in data order, so index position in both lists is the
                // tapped user and the gallery opens at that user.
                List<UserInfo> data = (List<UserInfo>) getData();
                for (UserInfo info : data) {
                    ids.add(info.userId);
                    photos.add(info.imgUrl);
                }
                Intent intent = LadyDetailActivity.createGalleryIntent(this.activity, ids, photos, position, item.userName);
                ((BaseActivity) this.activity).startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
                break;
            case R.id.item:
                UserInfo item2 = (UserInfo) getItem(((Integer) v.getTag(R.id.item_position)).intValue());
                Intent intent2 = ChatActivity.createIntent(this.activity, item2.userId, item2.userName);
                ((BaseActivity) this.activity).startActivityWithAnim(intent2, TransitionType.SLIDE_LEFT);
                break;
            default:
                break;
        }
    }
}
