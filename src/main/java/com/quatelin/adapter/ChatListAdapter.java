/*
 * Binds chat contacts to list rows and reacts to taps and to a per-row operation menu. getView
 * fills each row from a ChatContact and tags its clickable parts with the row position, which
 * onClick reads back to open a chat or the photo handler. setOperations decides which menu entries
 * a contact gets, and onOperationClick carries them out: it opens the chat or detail screen, adds
 * a desktop shortcut, sends a command through the login manager, or asks for confirmation with
 * EndChatDialog. The list is ordered by ChatListComparator, which the constructor installs.
 */
package com.quatelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.ladydetail.BaseActivity;
import com.a.a.ladydetail.ChatActivity;
import com.a.a.ladydetail.LadyDetailActivity;
import com.galbeto.app.core.QpidApplication;
import com.quatelin.chat.model.ChatContact;
import com.quatelin.chat.model.UserInfo;
import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.TransitionType;
import com.quatelin.framework.view.OperationListAdapter;
import com.quatelin.framework.view.OperationMenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ChatListAdapter extends OperationListAdapter implements View.OnClickListener {
	/**
	 * Must be an activity, because the menu actions cast it to BaseActivity, Activity and
	 * FragmentActivity.
	 */
	private Context context;

	public ChatListAdapter(Context context2) {
		this.context = context2;
		// The comparator field's initializer runs before this constructor body even though it is
		// declared at the end of the class, so a non-null comparator is passed here.
		setComparator(this.comparator);
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.item_photo_container:
			// The position comes from the tag that getView sets on both the photo container and
			// the row.
			onPhotoClick(this.context, view, ((Integer) view
					.getTag(R.id.item_position)).intValue());
			return;
		case R.id.item:

			int position = ((Integer) view
					.getTag(R.id.item_position)).intValue();
			startChat(position);
			return;
		default:
			return;
		}
	}

	@Override
	public final void onOperationClick(int position, int operationId) {
        // The application is fetched for every operation but only the delete case uses it; the
        // cast needs the context to be a BaseActivity.
        QpidApplication application = (QpidApplication) ((BaseActivity) this.context).getApplication();
        switch (operationId) {
            case R.id.oper_chat:
                startChat(position);
                return;
            case R.id.oper_detail:
            	UserInfo userInfo = (UserInfo) getItem(position);            	
				List<String> idList = new ArrayList<String>();
				// Collects the ids of every contact in the current data order, so the position
				// passed along with them points at the tapped contact.
				for(ChatContact contact : (List<ChatContact>) getData()){
					idList.add(contact.userId);
				}		
				
				Intent intent = LadyDetailActivity.createIntent(context, idList, position, userInfo.userName);
				((BaseActivity) context).startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);                
                return;
            case R.id.oper_destop:
                UserInfo userInfo1 = (UserInfo)getItem(position);
                UiUtils.addDesktopShortcut((Activity) this.context, userInfo1.userId, userInfo1.userName, userInfo1.imgUrl);
                return;
            case R.id.oper_delete:
            	ChatContact item = (ChatContact)getItem(position);
                // Delete leaves the local list as it is here; it only passes the contact's user id
                // to the login manager's sendDirectCommand.
                application.loginManager.sendDirectCommand(item.userId);
                return;
            case R.id.oper_endchat:
            	ChatContact item2 = (ChatContact)getItem(position);
            	// Ending a chat waits for the user, because the send happens in
            	// EndChatDialog.onConfirm and not here.
            	MessageDialog endchatDialog = new EndChatDialog(this, item2);
                endchatDialog.createArgs(R.string.title_warm_tip, R.string.btn_ok, R.string.btn_cancel, context.getResources().getString(R.string.msg_endchat));
                endchatDialog.show(((FragmentActivity)this.context).getSupportFragmentManager(), "EndChat");
                return;
            default:
                return;
        }
	}

	@Override
    public final void setOperations(int position, OperationMenu popupMenu) {
        ChatContact chatItem = (ChatContact)getItem(position);
        // The chat entry appears only for online contacts; exactly one of end-chat or delete is
        // added, chosen by whether rank equals 3.
        if (chatItem.isOnline()) {
            popupMenu.addOperation(R.id.oper_chat, R.drawable.icon_online_chat_pressed);
        }
        popupMenu.addOperation(R.id.oper_detail, R.drawable.oper_detail);
        popupMenu.addOperation(R.id.oper_destop, R.drawable.oper_destop);
        if (chatItem.rank == 3) {
            popupMenu.addOperation(R.id.oper_endchat, R.drawable.oper_endchat);
        } else {
            popupMenu.addOperation(R.id.oper_delete, R.drawable.oper_delete);
        }
    }

	@Override
	public final View getView(int position, View convertView,
			ViewGroup viewGroup) {
		View view;
		if (convertView == null) {
			// A fresh row is inflated only when none can be recycled; cacheViews stores the listed
			// child views as keyed tags on the row, which the getTag calls below read back.
			view = inflateItem(this.context, viewGroup, R.layout.item_inchat_list);
            UiUtils.cacheViews(view, new int[]{
                    R.id.item,
                    R.id.item_checkbox,
                    R.id.item_photo_container,
                    R.id.item_photo,
                    R.id.item_photo_status,
                    R.id.item_id,
                    R.id.item_name,
                    R.id.item_desc1,
                    R.id.item_desc2,
                    R.id.item_chating,
                    R.id.item_unread});
		} else {
			view = convertView;
		}
		
		ViewGroup viewGroup2 = (ViewGroup) view.getTag(R.id.item);
		ViewGroup viewGroup3 = (ViewGroup) view
				.getTag(R.id.item_photo_container);
		ImageView imageView = (ImageView) view.getTag(R.id.item_photo);
		ImageView imageView2 = (ImageView) view
				.getTag(R.id.item_photo_status);
		TextView textView = (TextView) view.getTag(R.id.item_name);
		TextView textView2 = (TextView) view.getTag(R.id.item_id);
		TextView textView3 = (TextView) view.getTag(R.id.item_desc1);
		TextView textView4 = (TextView) view.getTag(R.id.item_desc2);
		TextView textView5 = (TextView) view.getTag(R.id.item_chating);
		TextView textView6 = (TextView) view.getTag(R.id.item_unread);
		// Recycled rows move between positions, so the position tag and listener are reset on
		// every bind.
		viewGroup2.setTag(R.id.item_position, Integer.valueOf(position));
		viewGroup2.setOnClickListener(this);

		ChatContact chatItem = (ChatContact) getItem(position);

		textView.setText(chatItem.userName);
		textView2.setText(this.context.getResources().getString(R.string.lady_id, new Object[] { chatItem.userId }));
		textView3.setText(this.context.getResources().getString(R.string.desc_age,
				new Object[] { Integer.valueOf(chatItem.age)}));
		textView4.setText(Html.fromHtml(this.context
				.getResources()
				.getString(
						R.string.desc_province_country,
						new Object[] {
								chatItem.province , chatItem.country
								})));
		loadImage(chatItem.imgUrl, imageView);
		viewGroup3.setTag(R.id.item_position, Integer.valueOf(position));
		viewGroup3.setOnClickListener(this);
		UiUtils.setOnlineStatusIcon(imageView2, chatItem.clientType,
				chatItem.status);
		// Both branches set the background and the chatting label, so a recycled row never keeps
		// the previous contact's look; rank 3 rows get the on-chat style.
		if (chatItem.rank == 3) {
			view.setBackgroundResource(R.drawable.list_item_onchat_bg);
			textView5.setVisibility(View.VISIBLE);
		} else {
			view.setBackgroundResource(R.drawable.list_item_offchat_bg);
			textView5.setVisibility(View.GONE);
		}
		// priority is shown as the unread badge text, so 4 shows "4"; zero or a negative value
		// hides the badge.
		if (chatItem.priority > 0) {
			textView6.setVisibility(View.VISIBLE);
			textView6.setText(new StringBuilder(String.valueOf(chatItem.priority)).toString());
		} else {
			textView6.setVisibility(View.GONE);
		}
		prepareItemView(view);
		return view;
	}

	/**
	 * Opens ChatActivity for the contact at position with its id and name, using plain
	 * startActivity without the slide animation the detail screen gets.
	 */
	private void startChat(int position) {
		UserInfo userInfo = (UserInfo) getItem(position);
		Intent intent = ChatActivity.createIntent(this.context, userInfo.userId, userInfo.userName);
		this.context.startActivity(intent);
	}

	/**
	 * Ranks rows by ChatListComparator's score and is handed to the base class in the constructor.
	 */
	Comparator comparator = new ChatListComparator(this);
}
