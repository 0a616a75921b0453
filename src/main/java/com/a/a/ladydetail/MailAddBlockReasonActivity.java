package com.a.a.ladydetail;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.a.a.e.ResponseEntity;
import com.quatelin.adapter.BlockReasonAdapter;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.KeyValue;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.emotion.UserNameUtil;
import com.quatelin.mail.task.MailBlockTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择屏蔽原因，然后屏蔽该女士的邮件。选中第i行即发送原因i+1（1..3，同MailBlockListAdapter的A..C）。
 */
public class MailAddBlockReasonActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private Map ladyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_mail_add_block_reason);
		getCustomActionBar().setTitleResource(R.string.reason_title);

		ladyInfo = (Map) getIntent().getSerializableExtra("ladyInfo");

		String[] labels = new String[] { "A", "B", "C" };
		String[] reasons = getResources().getStringArray(R.array.block_reasons);
		List items = new ArrayList();
		for (int i = 0; i < labels.length; i++) {
			items.add(new KeyValue(labels[i], reasons[i]));
		}
		BlockReasonAdapter adapter = new BlockReasonAdapter(this);
		adapter.setData(items);
		ListView reasonList = (ListView) findViewById(R.id.lvBlockReason);
		reasonList.setAdapter(adapter);
		reasonList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		toggleProgress(true);
		application.startTask(new MailBlockTask((String) ladyInfo.get("womanid"), position + 1));
	}

	@Override
	public final void onDataResult(int requestId, Bundle data) {
		if (requestId == 1005) {
			toggleProgress(false);
			ResponseEntity result = (ResponseEntity) data.getSerializable("result");
			if (result.isSuccess()) {
				UiUtils.showToast(this, getResources().getString(R.string.chat_add_block_suc, UserNameUtil.getDisplayName(ladyInfo)));
				setResult(RESULT_OK);
				finishWithSlide();
			} else {
				UiUtils.showToast(this, result.getErrmsg());
			}
		} else {
			super.onDataResult(requestId, data);
		}
	}
}
