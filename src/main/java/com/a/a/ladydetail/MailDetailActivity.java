package com.a.a.ladydetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.a.a.e.ResponseEntity;
import com.common.ui.widget.ActionBar;
import com.common.ui.widget.QpidGallery;
import com.quatelin.adapter.GalleryAdapter;
import com.quatelin.charmingdate.R;
import com.quatelin.dialog.CreditsTipDialog;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.emotion.UserNameUtil;
import com.quatelin.framework.image.ImageLoader;
import com.quatelin.framework.view.TransitionType;
import com.quatelin.mail.task.MailDetailTask;

import java.io.Serializable;
import java.util.Map;

/**
 * 收件箱/发件箱邮件详情。queryType 1 为收件箱（可回信），其他为发件箱。
 */
public class MailDetailActivity extends LadyInfoActivity {
	/**
	 * The mail as listed: "id" is read for the detail and "womanid" for the lady icon.
	 */
	Map ladyInfo;
	String ladyName;
	/**
	 * Comma-separated attachment photo URLs of the mail, for the album.
	 */
	String photoUrlList;
	/**
	 * 0 no gift, 1 a gift in an inbox mail, 2 in an outbox mail.
	 */
	int giftType;
	/**
	 * Gift id of the mail's virtual gift.
	 */
	String virtualGift;
	private int queryType;
	private TextView bodyView;
	private TextView translatorNoteView;
	private View translatorContainer;
	private TextView timeView;
	private QpidGallery photoGallery;
	private GalleryAdapter photoAdapter;
	private ImageView giftView;
	private View.OnClickListener clickListener = new MailDetailClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_mail_detail);

		Intent intent = getIntent();
		ladyInfo = (Map) intent.getSerializableExtra("lady");
		queryType = intent.getIntExtra("queryType", 1);
		ladyName = UserNameUtil.getDisplayName(ladyInfo);

		ActionBar actionBar = getCustomActionBar();
		actionBar.setTitleResource(R.string.title_mail_detail);
		if (queryType == 1) {
			actionBar.setTextItem(R.id.frame_actionbar_right_container, getString(R.string.btn_reply));
		}

		bodyView = (TextView) findViewById(R.id.tvMsgFromLady);
		translatorNoteView = (TextView) findViewById(R.id.tvMsgFromTranslator);
		translatorContainer = findViewById(R.id.msg_from_translator);
		timeView = (TextView) findViewById(R.id.tvMsg_in_time);
		photoGallery = (QpidGallery) findViewById(R.id.galleryLadyPhotos);
		giftView = (ImageView) findViewById(R.id.iv_virtual_gift);
		giftView.setOnClickListener(clickListener);
		findViewById(R.id.ivLadyIcon).setOnClickListener(clickListener);

		bindLadyInfo(ladyInfo);
	}

	/**
	 * The mail is read on every start (MailDetailTask keeps it cached), after BaseActivity.onStart
	 * has registered for results.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		loadMail();
	}

	private void loadMail() {
		toggleProgress(true);
		application.startTask(new MailDetailTask((String) ladyInfo.get("id"), queryType));
	}

	@Override
	public final void onDataResult(int requestId, Bundle result) {
		if (requestId != 1) {
			super.onDataResult(requestId, result);
			return;
		}
		toggleProgress(false);
		ResponseEntity response = (ResponseEntity) result.getSerializable("result");
		if (!response.isSuccess()) {
			// Reading a mail costs credits: without them the credits dialog is offered, and
			// cancelling it closes this screen.
			if ("MBCE10003".equals(response.getErrno())) {
				CreditsTipDialog.newInstance(getResources().getString(R.string.msg_not_enough_money))
						.show(getSupportFragmentManager(), "no_money");
			} else {
				UiUtils.showToast(this, response.getErrmsg());
			}
			return;
		}
		Map detail = (Map) response.getData();
		// A mail read for the first time changes the list, which reloads on RESULT_OK.
		// An unread inbox mail also changes the menu's unread count, which is asked for again.
		if ("0".equals(ladyInfo.get("readflag"))) {
			setResult(RESULT_OK);
			if (queryType == 1) {
				application.sendRequest(MenuFragment.class.getName(), 2016, null);
			}
		}
		bodyView.setText(Html.fromHtml((String) detail.get("body")));
		timeView.setText(getString(R.string.tv_mail_date, detail.get("sendTime")));
		String translatorNote = (String) detail.get("notetoman");
		if (translatorNote != null && !"".equals(translatorNote)) {
			translatorContainer.setVisibility(View.VISIBLE);
			translatorNoteView.setText(Html.fromHtml(translatorNote));
		} else {
			translatorContainer.setVisibility(View.GONE);
		}
		String photoUrl = (String) detail.get("photoURL");
		if (photoUrl != null && !photoUrl.equals("")) {
			ImageLoader.displaySimple((ImageView) findViewById(R.id.ivLadyIcon), photoUrl, R.drawable.icon_lady);
		}
		photoUrlList = (String) detail.get("photosURL");
		if (photoUrlList != null && !photoUrlList.equals("")) {
			findViewById(R.id.panel_photos).setVisibility(View.VISIBLE);
			photoAdapter = new GalleryAdapter(this, photoUrlList.split(","));
			photoGallery.setAdapter(photoAdapter);
			photoGallery.setOnItemClickListener(new MailDetailItemClickListener(this));
		} else {
			findViewById(R.id.panel_photos).setVisibility(View.GONE);
		}
		virtualGift = (String) detail.get("vg_id");
		if (virtualGift != null && !virtualGift.equals("")) {
			giftType = queryType == 1 ? 1 : 2;
			giftView.setVisibility(View.VISIBLE);
			Bitmap thumb = BitmapFactory.decodeFile(application.deviceManager.getImagePath(virtualGift));
			if (thumb != null) {
				giftView.setImageBitmap(thumb);
			}
		} else {
			giftType = 0;
			giftView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onActionItemClick(ActionBar actionBar, View target, int itemId) {
		super.onActionItemClick(actionBar, target, itemId);
		// Reply opens the mail editor for this lady; super has already handled the back item.
		if (itemId == R.id.frame_actionbar_right_container && queryType == 1) {
			Intent intent = new Intent(this, MailEditActivity.class);
			intent.putExtra("lady", (Serializable) ladyInfo);
			intent.putExtra("isCheckIntegral", true);
			startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (photoAdapter != null) {
			photoGallery.setAdapter((SpinnerAdapter) null);
			photoAdapter.recycleImages();
			photoAdapter = null;
		}
	}
}
