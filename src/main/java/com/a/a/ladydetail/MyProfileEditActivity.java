/*
 * Edits the signed-in user's profile. onCreate reads a "profileMap" extra and, only when it is
 * present, builds the header, a list of editable fields and two text editors. It then posts
 * message 2017 to its handler after 50 ms and submits a MyProfileLoadTask. fillProfile copies the
 * map into the header, the editors and each list item. Pressing OK checks every list row and the
 * ideal-match length, then submits a ProfileEditTask whose answer comes back through onDataResult.
 * There, response 2016 closes the screen on success and 2018 enables or disables the ideal-match
 * editor. The back key and the left action both ask for confirmation before leaving.
 */
package com.a.a.ladydetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e.ResponseEntity;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.cache.UserSession;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.image.ImageLoader;
import com.quatelin.adapter.ProfileInfoAdapter;
import com.quatelin.chat.model.ProfileInfo;
import com.quatelin.mail.task.MyProfileLoadTask;
import com.quatelin.mail.task.ProfileEditTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的资料编辑
 */
public class MyProfileEditActivity  extends BaseActivity{
	public ImageView ladyIcon;
	private TextView ladyName,ladyDesc1;
	TextView ladyDesc2,ladyDesc3;
	private ListView infoList;
	public ProfileInfoAdapter adapter;
	EditText headlineEdit,idealMatchEdit;
	/*显示内容项目*/
	public ArrayList fieldValues = new ArrayList();
	private boolean loaded = false;
	String photoUrl;
	/**
	 * Comes from the intent; when it is null, onCreate skips all view setup and fillProfile does
	 * nothing.
	 */
	Map profileMap;
	String headline;
	String idealMatchText;
	/**
	 * Receives the delayed message 2017 posted at the end of onCreate.
	 */
	private Handler handler = new ProfileEditHandler(this);

	//用资料数据填充界面
	void fillProfile() {
		if(profileMap!=null){
			photoUrl = (String)profileMap.get("photoURL");
			ImageLoader.displaySimple(ladyIcon, photoUrl, R.drawable.icon_lady);
			// Money and bonus values are shown in red by rendering a small HTML string.
			ladyDesc2.setText(Html.fromHtml(StringUtil.concat("Credit Balance:&nbsp;<font color=\"red\">",
					(String)profileMap.get("money"), "</font>")));
			ladyDesc3.setText(Html.fromHtml(StringUtil.concat("Bonus Points:&nbsp;<font color=\"red\">",
					(String)profileMap.get("integral"), "</font>")));
			headline = (String)profileMap.get("headline");
			idealMatchText = (String)profileMap.get("jj");
			String status = (String)profileMap.get("rs_status");
			// If "rs_status" is "1", the editor is locked and shows "rs_content". Any other status
			// unlocks it with the "jj" text. A missing status unlocks it but leaves its text
			// unchanged.
			if(status != null){
				if(status.equals("1")){
					idealMatchEdit.setEnabled(false);
					String content = (String)profileMap.get("rs_content");
					if(content != null){
						idealMatchEdit.setText(content);
					}
				}else{
					idealMatchEdit.setEnabled(true);
					idealMatchEdit.setText(idealMatchText);
				}
			}else{
				idealMatchEdit.setEnabled(true);
			}
			headlineEdit.setText(headline);
			// Each item's nickname, lower-cased, is the map key. For example, nickname "Height"
			// reads "height", and the value is stored on the item with setLocation.
			for(ProfileInfo info : (ArrayList<ProfileInfo>)adapter.items){
				String key = info.getNickname();
				String value = (String)profileMap.get(key.toLowerCase());
				info.setLocation(value);
				fieldValues.add(value);
			}
			// Redraws the list with the values just stored on the items.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onDataResult(int respId, Bundle data) {
		super.onDataResult(respId, data);
		// The progress indicator is hidden for every response id, before the switch.
		getCustomActionBar().setProgressVisible(false);
			switch (respId) {
				case 2016:
					//保存当前时间
					ResponseEntity resultEntity = (ResponseEntity)data.getSerializable("result");
					// Only a successful save records the time and closes the screen; on failure
					// the screen stays open.
					if(resultEntity.isSuccess()){
						// The time is recorded only while the ideal-match editor is enabled.
						// onCreate reads this time back to decide whether the editor starts
						// enabled.
						if(idealMatchEdit.isEnabled()){
							long time = System.currentTimeMillis();
							application.deviceManager.setProfileTextUpdateTime(time);
						}
						setResult(RESULT_OK);
						finishWithSlide();
					}
					break;

				case 2018:
					ResponseEntity result=(ResponseEntity) data.getSerializable("result");
		            // Response 2018 decides whether the ideal-match editor can be edited.
		            if (result.isSuccess()){
		            	idealMatchEdit.setEnabled(true);
		            } else {
		            	idealMatchEdit.setEnabled(false);
		            }
		            break;

				default:
					break;
			}
	}

	@Override
	public final void onActionItemClick(ActionBar actionBar, View view, int position) {
		// Cancel asks for confirmation through a dialog instead of finishing directly.
		if(position == R.id.frame_actionbar_left_container){			//取消
			ExitConfirmDialog.newInstance(getResources().getString(R.string.msg_quit_my_profile)).show(getSupportFragmentManager(), "exit_profile_edit_dialog");
            return;
		} else if(position == R.id.frame_actionbar_right_container){	//OK
            getCustomActionBar().setProgressVisible(true);
            Map user = new HashMap();
            boolean passed = true;
            
            // Adapter item i is paired with list child i. UiUtils.findItemValue turns the
            // displayed text into the value sent, and that value is stored under the item's
            // nickname.
            for(int i=0;i<adapter.items.size();i++){
                ProfileInfo mail = (ProfileInfo)adapter.items.get(i);
                //获取内容itemValue值
                TextView itemValue = (TextView)infoList.getChildAt(i).findViewById(R.id.fieldValue);
                TextView itemName = (TextView)infoList.getChildAt(i).findViewById(R.id.fieldName);
                String name_show = (String) itemName.getText();       //name
                String name = mail.getNickname();           //nickname
                String value_show = (String) itemValue.getText();     //显示的value
                String v = UiUtils.findItemValue(MyProfileEditActivity.this, name, value_show);		        //value内容取出，这里面的value是传递给后台的内容
                user.put(mail.getNickname(), v);
                // The first empty value stops the loop. A toast names that field's label and no
                // task is submitted.
                if(v.equals("")){
                	UiUtils.showToast(MyProfileEditActivity.this,getResources().getString( R.string.msg_pro_sub_err,name_show));
                    passed = false;
                    break;
                }
            }
            
            if(passed){
            	//校验长度
            	if(idealLength<20||idealLength>2000){
            		ToastUtil.showToast(MyProfileEditActivity.this, R.string.tv_ideal_prompt_msg, Toast.LENGTH_SHORT);
            		idealMatchEdit.requestFocus();
            		return;
            	}
                String headline = headlineEdit.getText().toString();
                String idealMatchText = idealMatchEdit.getText().toString();
                // "headline" and "jj" go into the same map as the list values; "jj" is the key
                // fillProfile reads the ideal-match text from.
                user.put("headline",headline);
                user.put("jj", idealMatchText);
                ProfileEditTask task = new ProfileEditTask(user);
                // The server's answer comes back as response 2016 in onDataResult.
                application.submitTask(task);
            }
		}
	}
	
	int headlineLength = 0;
	int idealLength = 0;

	int counter = 0;
	
	/**
	 * Both watchers are built around this activity and attached to the two editors in onCreate.
	 */
	private TextWatcher headlineWatcher = new HeadlineTextWatcher(this);
	private TextWatcher idealMatchWatcher = new IdealTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.my_profile_edit);
		
		ActionBar actionBar = getCustomActionBar();
		actionBar.setBackButton(true);
		actionBar.setTitle(application.accountManager.getFirstName()+" "+application.accountManager.getLastName());
		actionBar.setTextItem(R.id.frame_actionbar_right_container, "OK");
		profileMap = (Map)this.getIntent().getSerializableExtra("profileMap");
		if(profileMap!=null){
			ladyIcon = (ImageView)findViewById(R.id.ivLadyIcon);
	        ladyName = (TextView)findViewById(R.id.tvLadyName);
	        ladyDesc1 = (TextView)findViewById(R.id.tvLadyDesc1);
	        ladyDesc2 = (TextView)findViewById(R.id.tvLadyDesc2);
	        ladyDesc3 = (TextView)findViewById(R.id.tvLadyDesc3);
	        infoList = (ListView)findViewById(R.id.infoListView);
	        infoList.setDivider(null);
	        ViewGroup.LayoutParams param = infoList.getLayoutParams();
	        // The list gets a fixed height from a dimension resource.
	        param.height = (int) getResources().getDimension(R.dimen.profile_listview_heigth);
	        infoList.setLayoutParams(param);
	        adapter = new ProfileInfoAdapter(MyProfileEditActivity.this, getSupportFragmentManager());
	        // Editing is enabled on the adapter before the adapter is attached to the list.
	        adapter.enableEditing();
	        infoList.setAdapter(adapter);

	        headlineEdit = (EditText)findViewById(R.id.tvProfileHeadline);
			headlineEdit.addTextChangedListener(headlineWatcher);
			idealMatchEdit = (EditText)findViewById(R.id.tvDescOfIdealMatch);
			idealMatchEdit.addTextChangedListener(idealMatchWatcher);
			// Both editors get 10 dp padding on every side, converted to pixels.
			headlineEdit.setPadding(UiUtils.dpToPx(this, 10.0F),UiUtils.dpToPx(this, 10.0F),UiUtils.dpToPx(this, 10.0F),UiUtils.dpToPx(this, 10.0F));
			idealMatchEdit.setPadding(UiUtils.dpToPx(this, 10.0F),UiUtils.dpToPx(this, 10.0F),UiUtils.dpToPx(this, 10.0F),UiUtils.dpToPx(this, 10.0F));
			
			UserSession userSession = application.accountManager;
			ladyName.setText(StringUtil.concat(userSession.getFirstName(),
					" ", userSession.getLastName()));
			ladyDesc1.setText(StringUtil.concat("(ID: ", userSession
					.getUserId(), ")"));
			// A placeholder label until fillProfile writes the real balance.
			ladyDesc2.setText(Html.fromHtml("Credit Balance: "));
			long processTimeBegin = application.deviceManager.getProfileTextUpdateTime();
			long nowTime = System.currentTimeMillis();
			// The editor is enabled only if the stored update time is in the past and less than
			// 3,600,000 ms (one hour) ago. For example, 30 minutes ago enables it, while two hours
			// ago or a future time disables it.
			if(nowTime-processTimeBegin>0&&nowTime-processTimeBegin<1*60*60*1000){
				idealMatchEdit.setEnabled(true);
			}else{
				idealMatchEdit.setEnabled(false);
			}
			Message msg = new Message();
			msg.what = 2017;
			// Message 2017 is delivered after 50 ms, and the profile load task is then submitted.
			handler.sendMessageDelayed(msg, 50);
			MyProfileLoadTask task = new MyProfileLoadTask();
			application.submitTask(task);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the same exit dialog and returns false. Every other key goes to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ExitConfirmDialog.newInstance(getResources().getString(R.string.msg_quit_my_profile)).show(getSupportFragmentManager(), "exit_profile_edit_dialog");
			return false;
		}
		else return super.onKeyDown(keyCode, event);
	}

}
