package com.a.a.ladydetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.a.a.e.ResponseEntity;
import com.common.ui.widget.ActionBar;
import com.common.ui.widget.QpidGallery;
import com.quatelin.adapter.GalleryAdapter;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.emotion.UserNameUtil;
import com.quatelin.framework.image.ImageLoader;
import com.quatelin.framework.view.TransitionType;
import com.quatelin.mail.task.AdmirerMailDetailTask;

import java.io.Serializable;
import java.util.Map;

public class AdmirerMailDetailActivity  extends LadyInfoActivity implements View.OnClickListener{
	private Map lady;
	private TextView bodyView;
	private TextView translatorNoteView;
	private QpidGallery photoGallery;
	private GalleryAdapter photoAdapter;
	private TextView timeView;
	private ImageView ladyIcon;
	private Intent intent;
	private LinearLayout translatorContainer;
	private ImageView divider;
	private ImageView attachDivider;
	public final int admirerRequestCode = 4007;
	public final int mailRequestCode = 4006;
	String ladyJson;
	@Override
	public final void onDataResult(int requestId, Bundle result) {
		this.toggleProgress(false);
		this.getCustomActionBar().setProgressVisible(false);
		// Set before the switch, so the Reply item appears whatever the result.
		this.getCustomActionBar().setTextItem( R.id.frame_actionbar_right_container,"Reply");	
		switch (requestId) {
			case 1:
				ResponseEntity response = (ResponseEntity) result.getSerializable("result");
				if (response != null && response.isSuccess()) {
					Map detail = (Map) response.getData();
					
					// Unread mail lowers the stored admirer count by one and sends request 2020 to
					// MenuFragment, while the count is above 0: 3 becomes 2, and 1 becomes 0.
					if ( 0 == (Integer)lady.get("readflag") ){
						int count = this.application.getPrefs().getInt("admirerMailCount", 0);
						if(count > 0){
							count--;
							this.application.getPrefsEditor().putInt("admirerMailCount",count).commit()	;
							this.application.sendRequest(MenuFragment.class.getName(), 2020,null);
						}
					}
					
					// A response for a different mail id is ignored, and nothing is shown.
					if(detail.get("id").equals(lady.get("id"))){
						String body = (String) detail.get("body");
						String translatorNote = (String) detail.get("notetoman");
						bodyView.setText(Html.fromHtml(body));
						
						String time = (String) detail.get("sendTime");
						timeView.setText("Date: "+time);
						photoUrl2 = (String) detail.get("photoURL");
						if (photoUrl2!=null && !photoUrl2.equals("")) {
							String imageUrl = photoUrl2;
							ImageLoader.displaySimple(ladyIcon, imageUrl, R.drawable.icon_lady);
						}
						if(translatorNote!=null && !"".equals(translatorNote)){
							translatorContainer.setVisibility(View.VISIBLE);
							translatorNoteView.setText(Html.fromHtml(translatorNote));
						}else{
							translatorContainer.setVisibility(View.GONE);
							divider.setVisibility(View.GONE);
						}
						// Also hides the panel when the note renders to no text, for example a
						// note made only of HTML tags.
						if (translatorNoteView.getText().toString().length()==0) {
							translatorContainer.setVisibility(View.GONE);
						}
						photosUrl = (String) detail.get("photosURL");
						if(photosUrl!=null && !photosUrl.equals("")){
							this.findViewById(R.id.panel_photos).setVisibility(View.VISIBLE);
							attachDivider.setVisibility(View.GONE);
							// photosURL is comma-separated: "a.jpg,b.jpg" gives two gallery items.
							String [] array = photosUrl.split(",");
							photoAdapter = new GalleryAdapter(this,array);
							photoGallery.setAdapter(photoAdapter);
							ladyJson = UserNameUtil.getDisplayName(detail);
							photoGallery.setOnItemClickListener(new MailDetailItemClickListener2(this));
						}
					}
				}else{
					ResponseEntity entity = (ResponseEntity)result.getSerializable("result");
					UiUtils.showToast(this, entity.getErrmsg());
				}
				break;
			default:
				super.onDataResult(requestId, result);
				break;
		}
	}
	@Override
	public final void onActionItemClick(ActionBar actionbar, View target, int itemId) {
		super.onActionItemClick(actionbar, target, itemId);
		switch (itemId) {
		// Reply opens MailEditActivity for this lady with reply type "adr". Super has already run
		// and handles the back item.
		case R.id.frame_actionbar_right_container:
			this.toggleProgress(false);
			
			 Intent intent = new Intent(this,MailEditActivity.class);
			 intent.putExtra("lady", (Serializable) lady);
			 intent.putExtra("isCheckIntegral", true);
			 intent.putExtra("replytype", "adr");
			 this.startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
			break;
		default:
			break;
		}
	}
	
	String photosUrl = "";
	private String photoUrl2;
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.ivLadyIcon:
			// Overwrites the intent field, which held the launching intent.
			intent = LadyDetailActivity.createIntent(this, (String) lady.get("womanid"), UserNameUtil.getDisplayName(lady));
			this.startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
			break;
		}
		
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admirers_mail_detail);
		this.getCustomActionBar().setTitleResource(R.string.read_admirer);
		this.intent = getIntent();
		// The lady map must carry "id" for the detail request and "womanid" for the icon click.
		lady = (Map) intent.getSerializableExtra("lady");
		ladyIcon = (ImageView)findViewById(R.id.ivLadyIcon);
		findViewById(R.id.tvLadyName);
		divider = (ImageView)findViewById(R.id.admirer_divier);
		attachDivider = (ImageView)findViewById(R.id.admirer_att_divier);
		bodyView = (TextView)findViewById(R.id.tvMsgFromLady);
		translatorNoteView = (TextView)findViewById(R.id.tvMsgFromTranslator);
		translatorContainer = (LinearLayout) findViewById(R.id.msg_from_translator);
		photoGallery = (QpidGallery)findViewById(R.id.galleryLadyPhotos);
		timeView = (TextView)findViewById(R.id.tvMsg_in_time);
		
		bindLadyInfo(lady);
		String id = (String) lady.get("id");
		this.toggleProgress(true);
		this.getCustomActionBar().setProgressVisible(true);
		// Progress stays on until onDataResult turns it off.
		application.submitTask(new AdmirerMailDetailTask(id));
		
		ladyIcon.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if( null != photoGallery ){
			// The gallery drops the adapter before its images are recycled, so it no longer draws
			// them.
			photoGallery.setAdapter((SpinnerAdapter) null);
			if( null != photoAdapter ){
				photoAdapter.recycleImages();
				photoAdapter = null;
			}
		}
		
	}
	
}
