/*
 * Builds a themed confirmation dialog from settings collected through chained setters. create
 * inflates common_custom_dialog and fills the title, the buttons and either an HTML message or a
 * custom view. It sizes the window to a fraction of the screen width. Button clicks go through
 * PositiveClickListener and NegativeClickListener, which call back into the listener fields held
 * here.
 */
package com.quatelin.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UiUtils;

/**
 * Custom dialog builder
 */
public final class CustomDialogBuilder {
	private Context context;
	private String title;
	private String positiveText;
	private String negativeText;
	private String message;
	private View customView;
	/**
	 * These are package-private so the click listeners can read them when a button is pressed,
	 * which means they see the builder's values at click time, not at create time.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;

	public CustomDialogBuilder(Context context) {
		this.context = context;
	}

	public final CustomDialog create() {
		int width = 0;
		DisplayMetrics picture = UiUtils.getDisplayMetrics2(context);
		int screenWidth = picture.widthPixels;
		int screenHeight = picture.heightPixels;
		// A portrait screen (taller than wide) uses 80% of the width and a landscape screen uses
		// 50%. For example, a 1080x1920 screen gives 864 px.
		if (screenHeight > screenWidth) {
			width = (int) (screenWidth * 0.8);
		} else {
			width = (int) (screenWidth * 0.5);
		}
		// Only the width is fixed; the height wraps the content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CustomDialog dialog = new CustomDialog(context);
		dialog.getWindow().closeAllPanels();
		View layout = inflater.inflate(R.layout.common_custom_dialog, null);
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// set the dialog title
		((TextView)layout.findViewById(R.id.title)).setText(title);
		
		// set the confirm button
		if (positiveText != null) {
			((Button)layout.findViewById(R.id.positiveButton)).setText(positiveText);
			// Without a listener the button is still shown but gets no click handler from this
			// builder.
			if (positiveListener != null) {
				((Button)layout.findViewById(R.id.positiveButton)).setOnClickListener(new PositiveClickListener(this, dialog));
			}
		} else {
			// A null label hides the button entirely.
			layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
		}

		// set the cancel button
		if (negativeText != null) {
			((Button)layout.findViewById(R.id.negativeButton)).setText(negativeText);
			if (negativeListener != null) {
				((Button)layout.findViewById(R.id.negativeButton)).setOnClickListener(new NegativeClickListener(this, dialog));
			}
		} else {
			// When the confirm button is the only one left, its background switches to bottom_bg.
			layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			layout.findViewById(R.id.positiveButton).setBackgroundResource(R.drawable.bottom_bg);
		}
		
		// set the content message
		if (message != null) {
			((TextView)layout.findViewById(R.id.message)).setText(Html.fromHtml(message));
		} else if (customView != null) {
			// A message takes priority. customView replaces the content container's children only
			// when no message was set.
			LinearLayout content = (LinearLayout) layout.findViewById(R.id.content);
			content.removeAllViews();
			content.addView(customView);
		}
		
		// This is applied last so the dialog uses the computed width.
		dialog.setContentView(layout, params);
		
		return dialog;
	}
	
	/**
	 * Takes a string resource id; the text is read through getText and cast to String.
	 */
	public final CustomDialogBuilder setTitle(int title) {
		this.title = (String) context.getText(title);
		return this;
	}

	public final CustomDialogBuilder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
		this.positiveText = (String) context.getText(text);
		this.positiveListener = listener;
		return this;
	}

	/**
	 * The cancel label always comes from R.string.btn_cancel; only the listener can be configured.
	 */
	public final CustomDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
		this.negativeText = (String) context.getText(R.string.btn_cancel);
		this.negativeListener = listener;
		return this;
	}

	/**
	 * The message is parsed as HTML in create, so markup in it is rendered.
	 */
	public final CustomDialogBuilder setMessage(String text) {
		this.message = text;
		return this;
	}
}
