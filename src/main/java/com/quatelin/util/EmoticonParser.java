package com.quatelin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.quatelin.drawables.DrawableRes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the expression tokens of a chat text ("[img:3]", as ChatActivity.saveExpression inserts
 * them) as their pictures, the drawables "e" + id.
 */
public final class EmoticonParser {

	private static final Pattern TOKEN = Pattern.compile("\\[img:(\\d+)\\]");

	private final Context context;
	private int width;
	private int height;

	public EmoticonParser(Context context, int width, int height) {
		this.context = context;
		this.width = width;
		this.height = height;
	}

	public final void setDrawableSize(int size) {
		width = size;
		height = size;
	}

	/**
	 * Tokens whose id has no drawable stay as text.
	 */
	public final CharSequence parse(String text) {
		SpannableString result = new SpannableString(text == null ? "" : text);
		Matcher matcher = TOKEN.matcher(result);
		while (matcher.find()) {
			int resId = 0;
			try {
				resId = DrawableRes.class.getDeclaredField("e" + matcher.group(1)).getInt(null);
			} catch (Exception e) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, width, height);
			result.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return result;
	}
}
