/*
 * Inflates a channel row layout into itself and fills its icon, name and description from XML
 * attributes read once in the constructor; the integer channel type read with them is not
 * displayed but kept for callers through getChannelType.
 */
package com.quatelin.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatelin.charmingdate.R;
import com.quatelin.drawables.StyleableIds;

public class ChannelItemRow extends FrameLayout {

	private int channelType;

	public ChannelItemRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup itemView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.item_channel, this, true);
		// The indices below (0 name, 1 description, 2 icon, 3 type) address
		// StyleableIds.ChannelItemRow and must match that array's order; an absent type attribute
		// yields 0.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				StyleableIds.ChannelItemRow);
		Drawable iconDrawable = typedArray
				.getDrawable(2);
		String channelName = typedArray
				.getString(0);
		String channelDesc = typedArray
				.getString(1);
		channelType = typedArray
				.getInt(3, 0);
		typedArray.recycle();

		ImageView iconView = (ImageView) itemView
				.findViewById(R.id.channel_icon);
		TextView textView = (TextView) itemView.findViewById(R.id.channel_text);
		TextView descView = (TextView) itemView.findViewById(R.id.channel_desc);
		iconView.setImageDrawable(iconDrawable);
		textView.setText(channelName);
		descView.setText(channelDesc);
	}

	public final int getChannelType() {
		return channelType;
	}
}
