package com.quatelin.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatelin.charmingdate.R;

/**
 * 安装包下载进度对话框：进度条和安装、退出两个按钮，下载完成后安装按钮才可用
 */
public class DownloadProgressDialog extends Dialog {
	private ProgressBar progressBar;
	private TextView messageView;
	protected Button installButton;
	protected Button cancelButton;

	public DownloadProgressDialog(Context context) {
		super(context, R.style.DialogTheme);
	}

	public void initLayout() {
		ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.network_check, null);
		view.setBackgroundResource(R.drawable.form_block_bg);
		((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.sw_update);
		messageView = (TextView) view.findViewById(R.id.tv_dialog_content);
		messageView.setText(R.string.apk_update_downloading);
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		view.addView(progressBar, 2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		installButton = (Button) view.findViewById(R.id.positiveButton);
		installButton.setText(R.string.sw_update);
		installButton.setEnabled(false);
		cancelButton = (Button) view.findViewById(R.id.negativeButton);
		cancelButton.setText(R.string.menu_exit);
		setContentView(view);
		setCanceledOnTouchOutside(false);
	}

	public void setProgress(int percent) {
		progressBar.setProgress(percent);
	}

	public void complete() {
		progressBar.setProgress(100);
		messageView.setText(R.string.apk_update_downloaded);
		installButton.setEnabled(true);
	}
}
