package com.quatelin.framework.view;

import android.content.Context;
import android.view.View;

/**
 * 强制更新对话框：显示下载进度，安装按钮安装已下载的包，退出按钮终止更新
 */
public final class UpdateDialog extends DownloadProgressDialog {

	public UpdateDialog(Context context) {
		super(context);
	}

	public void setInstallListener(View.OnClickListener listener) {
		installButton.setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}
}
