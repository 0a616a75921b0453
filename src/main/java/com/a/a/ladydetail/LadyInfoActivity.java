package com.a.a.ladydetail;

import android.widget.ImageView;
import android.widget.TextView;

import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UserNameUtil;
import com.quatelin.framework.image.ImageLoader;

import java.util.Map;

/**
 * Base of the mail screens that show one lady at the top: the layout must contain ivLadyIcon and
 * tvLadyName.
 */
public class LadyInfoActivity extends BaseActivity {

	/**
	 * 显示女士头像和名字，lady为列表中的女士信息（photoURL可为空）
	 */
	protected final void bindLadyInfo(Map lady) {
		TextView nameView = (TextView) findViewById(R.id.tvLadyName);
		nameView.setText(UserNameUtil.getDisplayName(lady));
		String photoUrl = (String) lady.get("photoURL");
		if (photoUrl != null && !photoUrl.equals("")) {
			ImageLoader.displaySimple((ImageView) findViewById(R.id.ivLadyIcon), photoUrl, R.drawable.icon_lady);
		}
	}
}
