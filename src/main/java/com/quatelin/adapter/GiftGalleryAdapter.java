/*
 * Supplies the gift cells for the mail compose screen: each cell shows a gift's thumbnail from a
 * local file, its credit price and a checkbox that follows the item's selected flag. getView tags
 * each cell with its position and gift item, and onClick reads those tags back to open the gift
 * detail screen for a result, so onClick works only on views produced by getView. The adapter
 * context must be the compose activity itself, because the constructor casts it.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbeto.app.core.QpidApplication;
import com.a.a.ladydetail.MailEditActivity;
import com.a.a.ladydetail.PlatinumVirtualGiftActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.EmotionUtil;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.TransitionType;
import com.quatelin.chat.model.EmotionItem;

import java.util.List;

public final class GiftGalleryAdapter extends BaseAdapter implements View.OnClickListener {

	private List gifts;
	private Context context;

	private MailEditActivity activity;// Mail撰写页面

	private QpidApplication app;

	private int selectedPosition;

	public GiftGalleryAdapter(Context context, List gifts) {
		this.gifts = gifts;
		this.context = context;
		// Throws ClassCastException unless the adapter is built with the compose activity; its
		// application supplies the device manager used in getView.
		activity = (MailEditActivity) context;
		app = (QpidApplication) activity.getApplication();
	}

	@Override
	public final int getCount() {
		return gifts.size();
	}

	@Override
	public final Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View v, ViewGroup group) {

		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_gift_gallery, null);
			// Stores each listed child as a tag under its own id, so the getTag calls below find
			// them again on recycled cells without searching the layout.
			UiUtils.cacheViews(v, new int[] { R.id.item_photo, R.id.item_photo_progress,
					R.id.gift_description,R.id.ivSelect });
		}

		ImageView ivIcon = (ImageView) v.getTag(R.id.item_photo);
		ImageView ivSelected = (ImageView) v.getTag(R.id.ivSelect);
		ProgressBar progressBar = (ProgressBar) v.getTag(R.id.item_photo_progress);
		TextView tvDescription = (TextView) v.getTag(R.id.gift_description);

		int size = 55;
		// Forces a square cell of 110 dp (twice 55) on each side, converted to pixels for the
		// current screen.
		v.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.dpToPx(this.context, 2 * size),
				UiUtils.dpToPx(this.context, 2 * size)));

		EmotionItem gift = (EmotionItem) getItem(position);
		String name = gift.getName();
		String credit = gift.getCredit();
		gift.getUrl();
		String giftId = gift.getId();

		String giftIconPath = app.deviceManager.getVirtualImageSmallUrl(giftId);

		if (name != null && credit != null && !name.equals("") && !credit.equals("")) {
			String showStr = StringUtil.concat("<font color =\"#FF6600\">", credit,
					"</font> ", "credit");
			Spanned creditText = Html.fromHtml(showStr);
			tvDescription.setText(creditText);
		}

		// Cleared first so a recycled cell does not keep the previous gift's bitmap when this
		// gift's file is missing or fails to decode.
		ivIcon.setImageBitmap(null);
		if (giftIconPath != null && !giftIconPath.equals("")) {
			String path = EmotionUtil.getThumbPathByActivity(app, giftId,
					MailEditActivity.class.getName());
			if (path != null) {
				Bitmap b = BitmapFactory.decodeFile(path);
				if (b != null) {
					ivIcon.setImageBitmap(b);
					progressBar.setVisibility(View.GONE);
				}
			} else {
				progressBar.setVisibility(View.VISIBLE);// start progress
			}
		}

		// 判断是否被选中
		if (gift.isSelected()) {
			v.setSelected(true);
			ivSelected.setBackgroundResource(R.drawable.iv_chb_pressed);
		} else {
			v.setSelected(false);
			ivSelected.setBackgroundResource(R.drawable.iv_chb_default);
		}

		// The plain tag holds the position and the keyed item_data tag holds the gift, and onClick
		// depends on both.
		v.setTag(position);
		v.setTag(R.id.item_data, gift);

		return v;
	}

	@Override
	public final void onClick(final View v) {

		// 获取位置
		int position = (Integer) v.getTag();
		selectedPosition = position;
		EmotionItem gift = (EmotionItem) v.getTag(R.id.item_data);
		// Request code 1015 lets the compose activity recognise the result from the gift screen;
		// the gift's current selected flag is passed along.
		Intent intent = PlatinumVirtualGiftActivity.createBeanIntent(context, gift, 2, gift.isSelected());
		activity.startActivityForResult(intent, 1015);
		activity.applyTransition(TransitionType.SLIDE_LEFT);

	}

}
