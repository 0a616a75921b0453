/*
 * Binds invitation contacts to list rows and handles taps and the per-row operation menu. getView
 * fills each row from a ChatContact, showing its latest message in red when there is one and its
 * province and country otherwise, and it tags the clickable parts with the row position for
 * onClick. setOperations offers chat, detail and shortcut for every contact, plus delete for rank
 * 8, and onOperationClick carries these out. Delete removes the invite from the database and from
 * the list on screen.
 */
package com.quatelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.ladydetail.BaseActivity;
import com.a.a.ladydetail.ChatActivity;
import com.a.a.ladydetail.LadyDetailActivity;
import com.galbeto.app.core.QpidApplication;
import com.quatelin.util.EmoticonParser;
import com.quatelin.chat.model.ChatContact;
import com.quatelin.chat.model.ChatMessage;
import com.quatelin.chat.model.UserInfo;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.TransitionType;
import com.quatelin.framework.view.OperationListAdapter;
import com.quatelin.framework.view.OperationMenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class InvitationListAdapter extends OperationListAdapter implements
		View.OnClickListener {

	private ColorStateList normalTextColor;
	private ColorStateList redTextColor;
	/**
	 * Built with 19dp bounds, after which its drawable size is replaced by the small expression
	 * dimension.
	 */
	private EmoticonParser emoticonHelper;

	public InvitationListAdapter(final Context context) {
		this.context = context;
		redTextColor = context.getResources().getColorStateList(
				R.color.item_desc_text_red);
		normalTextColor = context.getResources().getColorStateList(
				R.color.item_desc_text);
		this.emoticonHelper = new EmoticonParser(context, UiUtils.dpToPx(context, 19.0F),
				UiUtils.dpToPx(context, 19.0F));
		emoticonHelper.setDrawableSize(context.getResources().getDimensionPixelSize(
				R.dimen.expre_drawable_small_size));
	}

	Comparator comparator = new InvitationListComparator(this);

	/**
	 * Needs to be an Activity for the shortcut and a BaseActivity for the detail screen.
	 */
	private Context context;

	@Override
	public final View getView(int position, View convertView, ViewGroup viewgroup) {
		final View view;
		if (convertView != null) {
			view = convertView;
		} else {
            view = inflateItem(this.context, viewgroup, R.layout.item_invitation_list);
            UiUtils.cacheViews(view, new int[]{
                    R.id.item,
                    R.id.item_checkbox,
                    R.id.item_photo_container,
                    R.id.item_photo,
                    R.id.item_photo_status,
                    R.id.item_id,
                    R.id.item_name,
                    R.id.item_desc1,
                    R.id.item_desc2});
		}

		ViewGroup item = (ViewGroup) view.getTag(R.id.item);
		ViewGroup photoContainer = (ViewGroup) view
				.getTag(R.id.item_photo_container);
		ImageView photo = (ImageView) view.getTag(R.id.item_photo);
		ImageView photoStatus = (ImageView) view
				.getTag(R.id.item_photo_status);
		TextView name = (TextView) view.getTag(R.id.item_name);

		TextView id = (TextView) view.getTag(R.id.item_id);
		TextView desc1 = (TextView) view.getTag(R.id.item_desc1);
		TextView desc2 = (TextView) view.getTag(R.id.item_desc2);

		// Reset on each bind because a recycled row may have shown another position.
		item.setTag(R.id.item_position, Integer.valueOf(position));
		item.setOnClickListener(this);

		ChatContact chatitem = (ChatContact) getItem(position);
		name.setText(chatitem.userName);
		id.setText(this.context.getResources().getString(R.string.lady_id,new Object[] { chatitem.userId }));
		desc1.setText(this.context.getResources().getString(R.string.desc_age, new Object[] {Integer.valueOf(chatitem.age)}));
		
		ChatMessage chatMessage = chatitem.getMessage();
		// Both branches set the text color, so a recycled row never keeps the previous row's red.
		if (chatMessage != null) {
			desc2.setTextColor(redTextColor);
			// Type 1 messages show a fixed label instead of their text.
			if (chatMessage.type == 1) {
				desc2.setText("[Premium Emoticon]");
			} else {
				desc2.setText(emoticonHelper.parse(chatMessage.msg));
			}
		} else {
			desc2.setTextColor(normalTextColor);
			desc2.setText(Html.fromHtml(context.getResources().getString(
					R.string.desc_province_country, chatitem.province,
					chatitem.country)));
		}

		photoContainer.setTag(R.id.item_position, Integer.valueOf(position));
		photoContainer.setOnClickListener(this);
		loadImage(chatitem.imgUrl, photo);
		UiUtils.setOnlineStatusIcon(photoStatus, chatitem.clientType,
				chatitem.status);
		// Rank 8 contacts get the admirer background; both branches set the background so a
		// recycled row is restyled.
		if (chatitem.rank == 8) {
			view.setBackgroundResource(R.drawable.list_item_admirer_bg);
		} else {
			view.setBackgroundResource(R.drawable.list_item_offchat_bg);
		}
		prepareItemView(view);
		return view;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.item:
			// The position comes from the tag that getView sets on the row and the photo
			// container.
			startChat(((Integer) view.getTag(R.id.item_position)).intValue());
			return;
		case R.id.item_photo_container:
			onPhotoClick(this.context, view, ((Integer) view.getTag(R.id.item_position)).intValue());
			return;
		default:
			break;
		}

	}

	/**
	 * Opens ChatActivity for the contact at position with its id and name.
	 */
	private void startChat(int position) {
		UserInfo userInfo = (UserInfo) getItem(position);
		Intent intent = ChatActivity.createIntent(context, userInfo.userId,
				userInfo.userName);
		context.startActivity(intent);
	}

	@Override
	public final void onOperationClick(int position, int operationId) {
		switch (operationId) {
		case R.id.oper_chat:
			startChat(position);
			return;
		case R.id.oper_detail:
			UserInfo userInfo = (UserInfo) getItem(position);            	
			List<String> idList = new ArrayList<String>();
			// Collects every contact's id in the current data order, so the position passed along
			// points at the tapped contact.
			for(ChatContact contact : (List<ChatContact>) getData()){
				idList.add(contact.userId);
			}
			Intent intent = LadyDetailActivity.createIntent(context, idList, position, userInfo.userName);
			((BaseActivity) context).startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);      
			return;
		case R.id.oper_destop:
			UserInfo userInfo1 = (UserInfo) getItem(position);
			UiUtils.addDesktopShortcut((Activity) context,
					userInfo1.userId, userInfo1.userName,
					userInfo1.imgUrl);
			return;
		case R.id.oper_delete:
			// The item is read before it leaves the list, and the database entry is removed first;
			// notifyDataSetChanged then redraws the shorter list.
			QpidApplication application = (QpidApplication) context.getApplicationContext();
			UserInfo userInfo2 = (UserInfo) getItem(position);
			application.databaseManager.removeInvite(userInfo2.userId);
			getData().remove(position);
			this.notifyDataSetChanged();
			break;
		default:
			return;
		}
	}

	@Override
	public final void setOperations(int position, OperationMenu onPopupMenu) {
		// Chat is offered whatever the online status, unlike the chat list; delete is offered only
		// for rank 8.
		onPopupMenu.addOperation(R.id.oper_chat,
				R.drawable.icon_online_chat_pressed);
		onPopupMenu.addOperation(R.id.oper_detail, R.drawable.oper_detail);
		onPopupMenu.addOperation(R.id.oper_destop, R.drawable.oper_destop);
		ChatContact contact = (ChatContact) getItem(position);
		if (contact.rank == 8) {
			onPopupMenu.addOperation(R.id.oper_delete, R.drawable.oper_delete);
		}
	}
}
