/*
 * Binds video item maps to video_list_item rows and routes taps by mode. In mode 1, a long press
 * enters select mode, creates a BatchActionListener for the fragment's action bar and selects the
 * pressed row. While select mode is on, a tap toggles that row's selection instead of opening the
 * details. Mode 2 rows show how long the video is valid and its end time; other modes show
 * province and country. The listeners are shared by all rows and read each row's data back from
 * view tags.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatelin.chatblock.VideoListFragment;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.emotion.UserNameUtil;
import com.quatelin.framework.view.SelectableListAdapter;

import java.util.Map;

public final class VideoListAdapter extends SelectableListAdapter implements View.OnLongClickListener {
	
	Context context;
	Fragment fragment;
	private LayoutInflater inflater;
	/**
	 * Created on the first long press in mode 1; SelectClickListener calls it, so it must exist
	 * before select-mode taps arrive.
	 */
	BatchActionListener batchCallback;
	/**
	 * 1 enables selection and the count display, 2 shows the validity lines, and any other value
	 * shows the location.
	 */
	int mode;
	View.OnClickListener selectClickListener = new SelectClickListener(this);
	View.OnClickListener detailClickListener = new DetailClickListener(this);
	View.OnClickListener playClickListener = new PlayClickListener(this);
	
	public VideoListAdapter(Context context, int mode) {
		this.context = context;
		this.mode = mode;
		inflater = LayoutInflater.from(context);
	}
	
	public VideoListAdapter(Context context, VideoListFragment fragment) {
		this.idKey = "videoid";
		this.context = context;
		this.fragment = fragment;
		this.mode = 1;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_list_item, parent, false);
			// The getTag calls below read each child back from the row under its own view id.
			UiUtils.cacheViews(convertView, R.id.item_video_photo, R.id.item_video_time, 
					R.id.item_lady_name, R.id.item_lady_id, R.id.item_lady_des, 
					R.id.item_video_valid, R.id.item_video_until,
					R.id.item_play_btn, R.id.item_checkbox);
		}
		ImageView videoPhoto = (ImageView) convertView.getTag(R.id.item_video_photo);
		ImageView playBtn = (ImageView) convertView.getTag(R.id.item_play_btn);
		CheckBox checkBox = (CheckBox) convertView.getTag(R.id.item_checkbox);
		TextView time = (TextView) convertView.getTag(R.id.item_video_time);
		TextView name = (TextView) convertView.getTag(R.id.item_lady_name);
		TextView id = (TextView) convertView.getTag(R.id.item_lady_id);
		TextView description = (TextView) convertView.getTag(R.id.item_lady_des);
		TextView valid = (TextView) convertView.getTag(R.id.item_video_valid);
		TextView until = (TextView) convertView.getTag(R.id.item_video_until);
		
		Map item = (Map) getItem(position);
		//name
		String showname = UserNameUtil.getDisplayName(item);
		name.setText(showname);
		
		//id
		String dispId = "(" + (String) item.get("womanid") + ")";
		id.setText(dispId);
		
		//time
		time.setText((String) item.get("time"));
		
		this.loadImage((String) item.get("thumb"), videoPhoto);
		
		//age, weight, height, province, country
		String str = StringUtil.concat("Age ", item.get("age"), ", ", (String) item.get("weight"), "kg, ", 
			(String) item.get("height"), "cm ");
		if (2 == this.mode) {
			valid.setVisibility(View.VISIBLE);
			valid.setVisibility(View.VISIBLE);
			// Example: 7 becomes "<b>7 day(s) </b>", bolded inside the valid_for text.
			String days = item.get("validtime") + " day(s) ";
			days = "<b>" + days +  "</b>";
			valid.setText(Html.fromHtml(context.getResources().getString(R.string.valid_for, days)));
			String untilStr = "<b>" + context.getResources().getString(R.string.until) + "</b> " + item.get("viewtime2");
			until.setText(Html.fromHtml(untilStr));
		} else {
			str = StringUtil.concat(str, "<br/>", item.get("province"), " ", item.get("country"));
		}		
		description.setText(Html.fromHtml(str));
		
		//play
		playBtn.setTag(R.id.item_play_btn, item);
		playBtn.setOnClickListener(playClickListener);
		videoPhoto.setTag(R.id.item_play_btn, item);
		videoPhoto.setOnClickListener(playClickListener);
		
		if (mode == 1) {
			// check
			if (this.isSelectMode()) {
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setChecked(this.isSelected(item));
				convertView.setOnClickListener(selectClickListener);
				convertView.setOnLongClickListener(null);
			} else {
				convertView.setOnClickListener(detailClickListener);
				checkBox.setVisibility(View.GONE);
				// DetailClickListener reads the item from this tag.
				convertView.setTag(R.id.item_position, item);
				convertView.setOnLongClickListener(this);
			}
		} else {
			convertView.setTag(R.id.item_position, item);
			convertView.setOnClickListener(detailClickListener);
		}
		// The plain tag holds the position that SelectClickListener and onLongClick read; it is
		// rewritten on every bind because rows are recycled.
		convertView.setTag(Integer.valueOf(position));
		
		return convertView;
	}

	@Override
	public boolean onLongClick(View view) {
		// Only the fragment-backed mode 1 list starts selection on a long press; returning false
		// leaves the press unconsumed.
		if (null != fragment && mode == 1) {
			enterSelectMode();
			
			// Each long press creates a new listener and passes it to the fragment's action bar
			// setup.
			batchCallback = new BatchActionListener(this, context);
			((VideoListFragment)fragment).setupActionBar(batchCallback);
			
			int position = ((Integer)view.getTag()).intValue();
			this.toggleSelection(position, view);
			batchCallback.notifyCountChanged(this.getSelectedItems().size());
			return true;
		}
		return false;
	}
	
}
