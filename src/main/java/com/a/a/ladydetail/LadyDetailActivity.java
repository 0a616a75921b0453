package com.a.a.ladydetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.a.a.e.ResponseEntity;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.mail.task.MailActionTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 女士详情页：承载LadyDetailFragment（R.id.frg_replace），左右滑动切换idList中的女士。
 * 底部为聊天、写信、Love Call按钮。
 */
public class LadyDetailActivity extends BaseActivity implements View.OnClickListener {

	String ladyName;
	/**
	 * The member's account ("money", "regstep") from MEMBER_ACTION; null until it arrives.
	 */
	Map accountInfo;
	/**
	 * True when opened from a chat window, so "chat" goes back to it instead of opening another.
	 */
	boolean fromChat;
	private List idList;
	private List imgUrlList;
	private int photoHeight;
	private Button chatButton;
	private Button loveCallButton;
	Handler handler = new LadyDetailHandler(this);

	public static Intent createIntent(Context context, String ladyId, String ladyName) {
		Intent intent = new Intent(context, LadyDetailActivity.class);
		intent.putExtra("ladyId", ladyId);
		intent.putExtra("ladyName", ladyName);
		return intent;
	}

	/**
	 * idList is the whole list the lady was picked from; flings step through it from position.
	 */
	public static Intent createIntent(Context context, List<String> idList, int position, String ladyName) {
		Intent intent = new Intent(context, LadyDetailActivity.class);
		intent.putExtra("idList", new ArrayList<String>(idList));
		intent.putExtra("position", position);
		intent.putExtra("ladyName", ladyName);
		return intent;
	}

	/**
	 * As createIntent, with the photo list in the same order, so the photo shows before the detail
	 * arrives.
	 */
	public static Intent createGalleryIntent(Activity activity, List idList, List photoList, int position, String ladyName) {
		Intent intent = createIntent(activity, idList, position, ladyName);
		intent.putExtra("imgUrlList", new ArrayList(photoList));
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_lady_detail);

		Intent intent = getIntent();
		ladyName = intent.getStringExtra("ladyName");
		fromChat = intent.getBooleanExtra("fromChat", false);
		idList = (List) intent.getSerializableExtra("idList");
		imgUrlList = (List) intent.getSerializableExtra("imgUrlList");
		int position = intent.getIntExtra("position", 0);
		if (idList == null) {
			idList = new ArrayList();
			idList.add(intent.getStringExtra("ladyId"));
		}
		photoHeight = UiUtils.getDisplayMetrics2(this).widthPixels * 5 / 4;

		getCustomActionBar().setTitle(ladyName);
		chatButton = (Button) findViewById(R.id.btnChat);
		chatButton.setOnClickListener(this);
		findViewById(R.id.btnSendMail).setOnClickListener(this);
		loveCallButton = (Button) findViewById(R.id.btnLoveCall);
		loveCallButton.setOnClickListener(this);
		loveCallButton.setVisibility(View.GONE);

		if (savedInstanceState == null) {
			showLadyAt(position, ladyName);
		}
	}

	/**
	 * The balance is read on every start, after BaseActivity.onStart has registered for results.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		application.startTask(new MailActionTask(LadyDetailActivity.class.getName(), "money"));
	}

	/**
	 * 显示idList中第position位的女士
	 */
	final void showLadyAt(int position, String ladyName) {
		this.ladyName = ladyName;
		LadyDetailFragment fragment = LadyDetailFragment.newInstance((String) idList.get(position), position, idList, imgUrlList, photoHeight);
		getSupportFragmentManager().beginTransaction().replace(R.id.frg_replace, fragment).commit();
	}

	private LadyDetailFragment currentFragment() {
		return (LadyDetailFragment) getSupportFragmentManager().findFragmentById(R.id.frg_replace);
	}

	final void setOnlineStatus(boolean online) {
		chatButton.setSelected(online);
	}

	/**
	 * 1 shows the Love Call button; anything else hides it.
	 */
	final void setLoveCallVisibility(int flag) {
		loveCallButton.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * A mail was sent: the balance is read again.
	 */
	final void handleMailResult() {
		application.startTask(new MailActionTask(LadyDetailActivity.class.getName(), "money"));
	}

	final void returnToChat() {
		finishWithSlide();
	}

	@Override
	public void onClick(View view) {
		LadyDetailFragment fragment = currentFragment();
		if (fragment == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.btnChat:
			fragment.startChat();
			break;
		case R.id.btnSendMail:
			fragment.onSendMailClicked();
			break;
		case R.id.btnLoveCall:
			fragment.requestLadyInfo();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fragment started the mail editor, so its index is in the upper 16 bits of the code.
		if ((requestCode & 0xffff) == 2017 && resultCode == RESULT_OK) {
			handler.sendEmptyMessage(2017);
		}
	}

	@Override
	public void onDataResult(int requestId, Bundle data) {
		if (requestId == 2028) {
			ResponseEntity result = (ResponseEntity) data.getSerializable("result");
			if (result.isSuccess()) {
				accountInfo = (Map) result.getData();
				LadyDetailFragment fragment = currentFragment();
				if (fragment != null) {
					fragment.setAccountInfo(accountInfo);
				}
			}
		} else {
			super.onDataResult(requestId, data);
		}
	}
}
