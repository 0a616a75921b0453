/*
 * Composes and sends a mail to the lady in the intent's "lady" map, with up to three cropped image
 * attachments and an optional virtual gift. onCreate checks the site permission and the credit
 * state. The send button then starts a mail send task. The result arrives in onDataResult and
 * carries a messageid that drives the next step: the gift goes first if one was chosen, then the
 * attachments are uploaded. The screen closes with RESULT_OK only after the last step succeeds.
 * Images come from the gallery or the camera, are cropped into one of three fixed cache files, and
 * are kept in attachmentPaths and attachments in matching order.
 */
package com.a.a.ladydetail;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.common.ui.widget.QpidGallery;
import com.quatelin.adapter.AttachmentGalleryAdapter;
import com.quatelin.adapter.GiftGalleryAdapter;
import com.quatelin.dialog.MessageDialog;
import com.quatelin.dialog.WarmTipDialog;
import com.quatelin.chat.model.EmotionItem;
import com.quatelin.chat.model.Permission;
import com.quatelin.mail.task.MailActionTask;
import com.quatelin.mail.task.MailEditTask;
import com.quatelin.mail.task.MailSendTask;
import com.quatelin.mail.task.SendMessageTask;
import com.quatelin.chat.handler.MailAttachmentUploadTask;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.BitmapUtil;
import com.quatelin.framework.emotion.EmotionUtil;
import com.quatelin.framework.emotion.FileUtil;
import com.quatelin.framework.emotion.LinkUtil;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.ScreenSize;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.emotion.UserNameUtil;
import com.quatelin.framework.view.TransitionType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MailEditActivity extends LadyInfoActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, Serializable {

	private EditText contentEdit;

	private ImageView ladyIcon;

	private QpidGallery attGallery;
	private ImageView attAddOrMinusIcon;
	private AttachmentGalleryAdapter attAdapter;
	private LinearLayout attLayout;
	/**
	 * Holds the three fixed crop targets. Index i is the file written for a new attachment when
	 * nextFreeImagePath picks it.
	 */
	public String[] imagePaths;
	/**
	 * Absolute paths of the kept attachments, in the same order as the bitmaps in attachments.
	 * removeAttachment and sendAttachments rely on both lists staying index-aligned.
	 */
	public List attachmentPaths;
	public List attachments;

	public PhotoChoiceDialog photoDialog;
	
	private LinearLayout virLayout;
	private LinearLayout giftSelectedLayout;
	private ImageView virAddOrMinusIcon;
	private LinearLayout giftLayout;
	private TextView giftDescription;
	private ImageView giftThumb;
	private List giftList;
	private GiftGalleryAdapter giftAdapter;
	private QpidGallery giftGallery;
	private ImageView virToggle;

	private EmotionItem selectedGift;
	/**
	 * Gallery position of the gift last tapped. When the preview screen returns under 1015, this
	 * says which item the confirm applies to.
	 */
	private int selectedPosition;

	private FrameLayout virFrame;
	private FrameLayout attFrame;

	/**
	 * Last upload outcome reported under 2030: 1 closes the screen, 2 offers a resend, and the
	 * value is reset to 0 on create.
	 */
	private int attSendResult;

	/**
	 * Set from the messageid of a successful send result. It is passed to both the gift send and
	 * the attachment upload so they attach to that message.
	 */
	String messageId;
	private File cutPhotoDir;
	private String photoPath;
	/**
	 * MediaStore row created for a camera shot. It is the camera's output target and also the
	 * source handed to the crop step.
	 */
	private Uri outputUri;
	private Bitmap pendingBitmap;
	/**
	 * Crop destination shared between the crop request and the 10012 result. It must not be
	 * reassigned while a crop is in flight.
	 */
	private File outputFile;
	private MailAttachmentUploadTask uploadTask;
	String replyType;//回信类型
	String contentText;
	private Map ladyInfo;
	/**
	 * Read from the intent. When false and no integral check applies, onCreate asks for the money
	 * action and stops setting up.
	 */
	boolean canSendEmf;
	private boolean checkIntegral;
	private String selectedGiftId;
    private ProgressDialog progressDialog;
	private String womanId;
	private float money;
	/**
	 * Becomes true once a send is started. After that, the left action button skips the
	 * unsaved-text prompt.
	 */
	boolean sending = false;
	/**
	 * Set by hideGiftArea. It makes the send button pass "1" instead of null as the last
	 * MailSendTask argument.
	 */
	private boolean giftSelected;
	
	/**
	 * Attached to the progress dialog in showProgressDialog, so key presses while sending go
	 * through this listener.
	 */
	DialogInterface.OnKeyListener keyListener = new MailSendingKeyListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mail_edit);
		ActionBar actionbar = getCustomActionBar();
		// Places the send label in the right action bar slot. onActionItemClick matches that
		// slot's id to start sending.
		actionbar.setContent(R.id.frame_actionbar_right_container, R.string.txt_btn_send,
				1);

		attSendResult = 0;
		String cachePath = FileUtil.getCutDir(this);
		// Three fixed slots, one per attachment. The next free slot is the first one not held in
		// attachmentPaths, and the attach button refuses a fourth pick, so one is always free.
		imagePaths = new String[3];
		imagePaths[0] = cachePath+"img1.jpg";
		imagePaths[1] = cachePath+"img2.jpg";
		imagePaths[2] = cachePath+"img3.jpg";



		this.virFrame = (FrameLayout) findViewById(R.id.vir);
		this.attFrame = (FrameLayout) findViewById(R.id.att);
		ladyIcon = (ImageView) this.findViewById(R.id.ivLadyIcon);
		
		virLayout = (LinearLayout) findViewById(R.id.virLay);
		View ivAtt = findViewById(R.id.ivAtt);
		ivAtt.setOnClickListener(this);

		virToggle = (ImageView) findViewById(R.id.ivVir);
		virToggle.setOnClickListener(this);
		// Starts with the gift toggle shown as selected, matching the gift panel being open
		// initially.
		virToggle.setSelected(true);

        virAddOrMinusIcon = (ImageView) this.findViewById(R.id.ivVirAddOrMinus);
        attAddOrMinusIcon = (ImageView) this.findViewById(R.id.ivAttAddOrMinus);


		// 附件
		attGallery = (QpidGallery) findViewById(R.id.mailGallery);
		attLayout = (LinearLayout) findViewById(R.id.add_attchments);
		attachments = new ArrayList<Bitmap>();
		attachmentPaths = new ArrayList<String>();
		attAdapter = new AttachmentGalleryAdapter(this, attachments);
		attGallery.setAdapter(attAdapter);

		
		// 炫光

		giftLayout = (LinearLayout)findViewById(R.id.virtualGift);
		giftSelectedLayout = (LinearLayout)findViewById(R.id.virtualGiftSelected);
		giftThumb = (ImageView)findViewById(R.id.item_photo);
		giftThumb.setOnClickListener(MailEditActivity.this);
		giftDescription = (TextView)findViewById(R.id.gift_description);
		
        giftGallery = (QpidGallery)findViewById(R.id.giftGallery);
        // Loads the gift list once. Indexes into giftList are the same positions the gift gallery
        // reports and that case 12 searches by id.
        giftList = EmotionUtil.getLocalVirtualGifts(application);
		giftAdapter = new GiftGalleryAdapter(this, giftList);

		giftGallery.setAdapter(giftAdapter);
		giftGallery.setOnItemClickListener(this);


		// 内容
		contentEdit = (EditText) super.findViewById(R.id.edtContent);
		// The touch listener closes the gift panel whenever the user lifts a finger on the text
		// field.
		contentEdit.setOnTouchListener(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		Intent data = getIntent();
		ladyInfo = (Map) data.getSerializableExtra("lady");
		// Defaults to false when the extra is absent, so no integral check runs.
		checkIntegral = data.getBooleanExtra("isCheckIntegral", false);
		replyType = data.getStringExtra("replytype");

		// Without the lady map, none of the title, permission or storage setup below runs.
		if (ladyInfo != null) {
			String title = UserNameUtil.getDisplayName(ladyInfo); // 女士昵称
			womanId = (String) ladyInfo.get("womanid");
			actionbar.setTitle(getResources().getString(
					R.string.title_sent, title));
			// 显示女士信息
			bindLadyInfo(ladyInfo);
			canSendEmf = data.getBooleanExtra("isCanSendEmf", false);
             // Looks up the permission entry for the current site's id.
             Permission permission = application.trackingManager.getEntry(Integer.valueOf(application.deviceManager.getCurrentSite().getSiteId()));
			// A bpemf value of 1 turns off the integral check even if the intent asked for it.
			if (permission.getBpemf()==1) {
				checkIntegral = false;
			}
			// When the permission flag is anything but "Y", only the risk tip is shown. No credit
			// task starts and cutPhotoDir stays unset.
			if(!permission.getPremit().equals("Y")){
                 WarmTipDialog.newInstance(getResources().getString(R.string.msg_risk_manager_tips))
                         .show(getSupportFragmentManager(),"MailEditRiskDialog");
			}else{
				if (checkIntegral) {
					application.startTask(new MailEditTask(womanId));
				} else if (!canSendEmf) {
					application.startTask(new MailActionTask(MailEditActivity.class.getName(),
							"money"));
					return;
				}
				// With external storage mounted, the directory is created under it with mkdir,
				// which creates one level only. Otherwise it goes in the app's private files dir
				// with mkdirs.
				if (LinkUtil.isSdCardMounted()) {
					String cutPhotoPath = Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ "quatelin"
							+ File.separator
							+ "cutphoto";
					cutPhotoDir = new File(cutPhotoPath);
					if (!cutPhotoDir.exists()) {
						cutPhotoDir.mkdir();
					}
				} else {
					File filesPath = application.getFilesDir();
					cutPhotoDir = new File(StringUtil.concat(filesPath.getAbsoluteFile() ,File.separator , "cutphoto"));
					if (cutPhotoDir == null || ! cutPhotoDir.isDirectory())
						cutPhotoDir.mkdirs();
				}
			}
		}
	}


	/**
	 * 裁剪图片
	 */
	private void cropImage(Uri uri, Uri outputUri) {

		// Launches the system crop action. The result comes back under 10012 and is read from
		// outputUri, since "return-data" is false.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 5);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 500);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 10012);
	}

	// 提示正在发送中...
	private void showProgressDialog(){
		// Created lazily once and reused. Later calls just show the same instance again.
		if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
			progressDialog.setOnKeyListener(keyListener);
			// Keeps a tap outside the dialog from closing it while a send is running.
			progressDialog.setCanceledOnTouchOutside(false);
			String msgStr = this.getResources().getString(R.string.msg_mail_sending);
			progressDialog.setMessage(msgStr);
		}
		progressDialog.show();
	}

	//显示退出编辑的对话框
	private void showQuitDialog(){
		MessageDialog.newInstance(R.string.title_warm_tip,R.string.btn_ok,R.string.btn_cancel,
				getResources().getString(R.string.dialog_massege_quit_edit_mail),true)
		.show(getSupportFragmentManager(),"quit_edit");
	}
	
	//显示余额不足的对话框
	private void showNoMoneyDialog(){
      WarmTipCreditsDialog.newInstance(getResources()
					.getString(R.string.msg_not_enough_money))
	  .show(getSupportFragmentManager(), "no_money");
	}
	
	//发送消息
	public final void sendMail(){
        showProgressDialog();
        application.startTask(
                new SendMessageTask(MailEditActivity.class.getName(),womanId, selectedGiftId,messageId,"emf")
        );
    }

	@Override
	public final void onDataResult(int requestCode, Bundle bundle) {
		switch (requestCode) {
			case 1013: {// 积分检查结果
				// Case 1013 is the integral check result. Success offers to send using integral;
				// failure falls back to the money action unless EMF sending is already allowed.
				ResponseEntity result = (ResponseEntity) bundle.getSerializable("result");
				if (result.isSuccess()) {
					MoneyWarmTipDialog.newInstance(getResources().getString(R.string.msg_use_integral_send))
							.show(getSupportFragmentManager(), "UseIntegralSendDialog");
				} else {
					if (!canSendEmf) {
						application.startTask(new MailActionTask(MailEditActivity.class
								.getName(), "money"));
					}
				}
				break;
			}
			// Gift send outcome. On success, an upload follows if attachments exist; otherwise the
			// screen finishes. On failure the progress dialog is closed first so the follow-up
			// dialog is not hidden behind it.
			case 55612://发送添加虚拟礼物
			{
				ResponseEntity result = (ResponseEntity) bundle.getSerializable("result");
				if(result.isFail()){
					Logger.error("MailEditActivity","\u90ae\u4ef6\u53d1\u9001\u865a\u62df\u793c\u7269\u5931\u8d25",result);
					//关闭等待框
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					UiUtils.showToast(this,result.getErrmsg());
					// Error code ERROR29011 leads to the top-up prompt. Any other failure offers a
					// gift resend via a type 1 dialog.
					if(result.getErrno().equals("ERROR29011")){
						showNoMoneyDialog();
					}
					else{
						TypedWarmTipDialog.newInstance(getResources().getString(R.string.msg_resend_mail_gift),1)
								.show(getSupportFragmentManager(), "resend");
					}
				}else{
					if(attachments.size() > 0){
						sendAttachments();
					}else{
						ToastUtil.showToast(this,R.string.msg_send_mail_suc,Toast.LENGTH_SHORT);
						this.setResult(RESULT_OK);
						finishWithSlide();
					}
				}
				break;
			}
			case 2030:
			{
				// isAttSendSuc is read as an int. Values other than 1 or 2 leave the screen as it
				// is.
				attSendResult = bundle.getInt("isAttSendSuc");
				if(attSendResult ==2){
					//取消等待框
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					TypedWarmTipDialog.newInstance(getResources().getString(R.string.msg_resend_mail_att),2)
							.show(getSupportFragmentManager(), "resend");
				}else if(attSendResult ==1){
					//处理回调，退出界面
					progressDialog.dismiss();
					progressDialog=null;
					setResult(RESULT_OK);
					MailEditActivity.this.finishWithSlide();
				}
				break;
			}
			case 2028://检查信件邮件余额
			{
				// Case 2028 is the mail balance check.
				ResponseEntity result = (ResponseEntity) bundle.getSerializable("result");
				if (result.isSuccess()) {
					Map tMap = (Map) result.getData();
					try {
						// A missing or non-numeric money value becomes 0. For example, "abc" gives
						// 0 and "0.5" gives 0.5; both are below 1 and show the no-money dialog.
						money = Float.parseFloat(String.valueOf(tMap.get("money")));
					} catch (Exception e) {
						e.printStackTrace();
						money = 0;
					}
					if (money >= 1) {
					} else {
						showNoMoneyDialog();
					}
				} else {
					UiUtils.showToast(this, result.getErrmsg());
				}
				break;
			}
			// Case 3 handles the mail send result. On success, a chosen gift is sent first; the
			// attachments follow from the gift's own result.
			case 3:// 发送消息
			{
				ResponseEntity result = (ResponseEntity) bundle.getSerializable("result");
				if (result != null) {
					if (result.isSuccess()) {
						if (selectedGiftId != null) {//如果有礼物，发送礼物
							// The gift path casts messageid to Integer before prefixing "", while
							// the attachment path below concatenates the raw value. Either way
							// messageId ends up as a string such as "123".
							messageId = "" + (Integer) (((Map) result.getData()).get("messageid"));
							sendMail();
						}else if (attachments.size() > 0) {//如果有附件，发送附件
							messageId = "" + ((Map) result.getData()).get("messageid");
							sendAttachments();
						} else {//没有礼物也没有附件
							ToastUtil.showToast(this, R.string.msg_send_mail_suc, Toast.LENGTH_SHORT);
							this.setResult(RESULT_OK);
							this.finishWithSlide();
							return;
						}
					} else {
						//关闭等待框
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// MBCE10003 means low balance. Other errors are shown with every "<br>"
						// stripped, and nothing is shown if that leaves the text empty.
						if ("MBCE10003"
								.equals(result.getErrno())) {
							showNoMoneyDialog();
						} else {
							String errStr = result.getErrmsg().replaceAll("<br>", "");
							if (StringUtil.isNotEmpty(errStr))
								UiUtils.showToast(this, errStr);
						}
						return;
					}
				}
				break;
			}
			case 12: {//刷新获取到thumb的虚拟礼物
				// Case 12 refreshes a gift thumbnail once its file is ready. thumb_path holds the
				// local file, and eid identifies the gift.
				String type = (String) bundle.getSerializable("thumb_path");
				int position = (Integer) bundle
						.getSerializable("position");
				String eid = (String) bundle.getSerializable("eid");
				// If no gift matches eid, index stays 0 and the first gallery item is the one
				// updated.
				int index = 0;
				for (int i = 0; i < giftList.size(); i++) {
					final EmotionItem item = (EmotionItem) giftList.get(i);
					if (item.getId().equals(eid)) {
						index = i;
						break;
					}
				}

				// A position of -99 skips the view update altogether.
				if(position != -99){
					Logger.error("notifyGiftThumbChange    position  =  " , new StringBuilder(String.valueOf(index)).toString());
					View convertView = giftGallery.getItemView(index);
					if(convertView != null){
						ImageView photo = (ImageView)convertView.findViewById(R.id.item_photo);
						ProgressBar progressBar = (ProgressBar)convertView.findViewById(R.id.item_photo_progress);
						Bitmap bmp = BitmapFactory.decodeFile(type);
						// The progress spinner is hidden only when the file decodes. A failed
						// decode leaves the item still loading.
						if(bmp != null){
							photo.setImageBitmap(bmp);
							progressBar.setVisibility(View.GONE);
							convertView.requestLayout();
							convertView.invalidate();
						}
					}
				}
				break;
			}
			default: {
				super.onDataResult(requestCode, bundle);
				break;
			}
		}
	}

    //发送附件
    public final void sendAttachments(){
		showProgressDialog();
        StringBuffer sbUrl = new StringBuffer();
        // The upload URL is the current site's base URL, a "/", then the attachment upload action
        // path.
        sbUrl.append(application.deviceManager.getCurrentSite().getBaseUrl()).append("/").append(XAction.UPLOAD_MAIL_ATTACHMENT);
        String attUrl = sbUrl.toString();

        uploadTask = new MailAttachmentUploadTask(application,this,messageId,attUrl);
    	// Sized to the three-attachment cap. Slots past the attachment count stay null; with two
    	// attachments, params is [path1, path2, null].
    	String[] params = new String[3];
    	for(int i=0;i<attachmentPaths.size();i++){
    		params[i] = (String) attachmentPaths.get(i);
    	}
    	uploadTask.execute(params);
    }
	
	/**
	 * Returns the first fixed slot whose absolute path no kept attachment uses. For example, with
	 * img1 and img3 kept, it returns the img2 path. The final line indexes by the attachment
	 * count.
	 */
	private String nextFreeImagePath() {
		for (String path : imagePaths) {
			if (!attachmentPaths.contains(new File(path).getAbsolutePath())) {
				return path;
			}
		}
		return imagePaths[attachments.size()];
	}

	/**
	 * Removes the bitmap, the gallery view and the path at the same index so the parallel lists
	 * stay aligned. Resetting the adapter redraws the gallery.
	 */
	public final void removeAttachment(int position) {
		attachments.remove(position);
		attGallery.removeItemView(position);
		attachmentPaths.remove(position);
		if(attachments.size() == 0){
			attLayout.setVisibility(View.GONE);
		}
		attGallery.setAdapter(attAdapter);
	}

	/**
	 * Hides both gift panels and marks the gift as handled, which changes the final argument of
	 * the next send.
	 */
	public final void hideGiftArea() {
		giftSelected = true;
		giftLayout.setVisibility(View.GONE);
		virLayout.setVisibility(View.GONE);
	}
	/**
	 * 选择相册或者相机
	 * */
	public final void pickImageSource(int which) {
		// A value of 0 opens the gallery picker (10011), and 1 opens the camera (10010). Any other
		// value does nothing.
		if(which == 0){
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 10011);
		}else if(which == 1){
			if (LinkUtil.isSdCardMounted()) {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				String str = formatter.format(date);
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.TITLE, str);
				// Inserts a MediaStore row titled with the current time, so the camera writes into
				// it and its file path is known before capture.
				outputUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				photoPath = BitmapUtil.getPathFromUri(outputUri, this.getContentResolver());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
				startActivityForResult(intent, 10010);
			} else {
				String msgDoNotSupport = getResources().getString(
						R.string.do_not_support);
				UiUtils.showToast(getApplicationContext(),
						msgDoNotSupport, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

		// Request 2013 re-runs the money action whatever the result code.
		if(requestCode == 2013){
			application.startTask(new MailActionTask(MailEditActivity.class
					.getName(), "money"));
		}

		if (resultCode==RESULT_OK) {


			switch (requestCode) {
				case 10010: {
					// The camera shot is decoded from photoPath and scaled to the screen width
					// before it goes to crop.
					pendingBitmap = BitmapUtil.decodeScaledFile(this, photoPath);
					pendingBitmap = BitmapUtil
							.scaleToScreenWidth(this, pendingBitmap);
					// This reserves the slot for the photo being added: the crop is written to the
					// first slot no kept attachment holds. attachments only grows after the crop
					// returns, so the slot cannot move in between.
					outputFile  = new File(nextFreeImagePath());
					cropImage(outputUri, Uri.fromFile(outputFile));
					break;
				}
				case 10011: {
					Uri mImageCaptureUri = data.getData();
					ContentResolver resolver = this.getContentResolver();
					String gallaryPath = null;
					//附件图片
					try{
						// If the picked Uri cannot resolve to a path, the pick is abandoned with a
						// format-error toast and no crop starts.
						gallaryPath = BitmapUtil.getPathFromUri(
								mImageCaptureUri, resolver);
					}catch (Exception e){
						e.printStackTrace();
						UiUtils.showToast(this,getResources().getString(R.string.msg_img_format_error));
						break;
					}
					// Decodes at the attachment box size, shrunk by 8 px in width and 10 px in
					// height.
					int width = this.getResources().getDimensionPixelSize(R.dimen.add_att_pgb_width)-8;
					int height = this.getResources().getDimensionPixelSize(R.dimen.add_att_pgb_height)-10;
					ScreenSize size = new ScreenSize(width,height);
					pendingBitmap = BitmapUtil.decodeSampledFile(gallaryPath, size);

					outputFile = new File(nextFreeImagePath());
					cropImage(mImageCaptureUri,Uri.fromFile(outputFile));

					break;
				}
				case 10012: {
					// The path and the bitmap are both added below, once the file is decoded and
					// written back.
					BitmapFactory.Options opt=new BitmapFactory.Options();
					// This reads the same slot the crop wrote to. The bitmap is re-encoded as JPEG
					// at quality 100 over that file before it is counted as an attachment.
					Bitmap bitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath(), opt);
					// A null decode, such as after a cancelled or failed crop, adds nothing.
					if (null != bitmap) {
						pendingBitmap = bitmap;
						FileOutputStream fos = null;
						try {
							// If the slot file cannot be opened, the attachment is not added.
							fos = new FileOutputStream(outputFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							break;
						}

						pendingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						attachmentPaths.add(outputFile.getAbsolutePath());
						attachments.add(pendingBitmap);
						if (attachments.size() > 0) {
							attLayout.setVisibility(View.VISIBLE);
							attAddOrMinusIcon.setBackgroundResource(R.drawable.icon_min);
						}

						attGallery.setAdapter(attAdapter);
					}
					break;
				}
				case 1015:// 预览礼物界面显示返回数据
					// "select" true means the preview confirmed a gift. Only the item at
					// selectedPosition is marked, and gId becomes selectedGiftId. false clears
					// every item and the selection.
					boolean select = data.getBooleanExtra("select", false);
					for (int i = 0; i < giftList.size(); i++) {
						EmotionItem item1 = (EmotionItem) giftList.get(i);
						if (select) {
							if (i == selectedPosition) {
								item1.setSelected(true);
								selectedGiftId = data.getStringExtra("gId");
								selectedGift = item1;

								ImageView selectIcon = (ImageView) giftAdapter.getView(i, null, null).findViewById(R.id.ivSelect);
								selectIcon.setBackgroundResource(R.drawable.iv_chb_pressed);
								giftAdapter.getView(i, null, null).setSelected(true);
							} else {
								item1.setSelected(false);

								ImageView selectIcon = (ImageView) giftAdapter.getView(i, null, null).findViewById(R.id.ivSelect);
								selectIcon.setBackgroundResource(R.drawable.iv_chb_default);
								giftAdapter.getView(i, null, null).setSelected(false);
							}
						} else {
							item1.setSelected(false);
							selectedGift = null;
							selectedGiftId = null;
						}
					}
					// With a gift chosen, the panel shows its price in orange followed by
					// "credit". The thumbnail comes from the locally cached file when one exists.
					if (selectedGiftId != null) {
						String emfprice = selectedGift.getEmfPrice();
						if(emfprice != null && !emfprice.equals("")){
							giftDescription.setText(Html.fromHtml(StringUtil.concat( "<font color =\"#FF6600\">", emfprice,"</font> " , "credit")));
						}

						selectedGift.getName();
						String gId = selectedGift.getId();
						String thumbUrl = application.deviceManager.getVirtualImageSmallUrl(gId);
						if(thumbUrl == null || thumbUrl.equals("")){
						}
						else{
							String localPath = EmotionUtil.getThumbPathByActivity(application, gId, MailEditActivity.class.getName());
							if (localPath != null) {
								Bitmap tPhoto = BitmapFactory.decodeFile(localPath);
								if (tPhoto != null) {
									giftThumb.setImageBitmap(tPhoto);
								}
							}
						}
						giftSelectedLayout.setVisibility(View.VISIBLE);
						giftLayout.setVisibility(View.GONE);
						virToggle.setSelected(false);
					} else {
						giftSelectedLayout.setVisibility(View.GONE);
						giftLayout.setVisibility(View.VISIBLE);
						virToggle.setSelected(true);
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.att://附件
			// The attachment and gift headers toggle their galleries and swap the plus/minus icon
			// to match.
			if (attGallery.getVisibility() == View.VISIBLE) {
				attGallery.setVisibility(View.GONE);
				attAddOrMinusIcon.setBackgroundResource(R.drawable.icon_add1);
			} else {
				attGallery.setVisibility(View.VISIBLE);
				attAddOrMinusIcon.setBackgroundResource(R.drawable.icon_min);
			}
			break;
		case R.id.vir://虚拟礼物
			if (giftGallery.getVisibility() == View.VISIBLE) {
				giftGallery.setVisibility(View.GONE);
				virAddOrMinusIcon.setBackgroundResource(R.drawable.icon_add1);
			} else {
				giftGallery.setVisibility(View.VISIBLE);
				virAddOrMinusIcon.setBackgroundResource(R.drawable.icon_min);
			}
			break;
		case R.id.ivVir://添加虚拟礼物
			UiUtils.hideSoftInput(this, contentEdit);
			// Flips the gift panel, keeping the toggle's selected state equal to the panel being
			// visible.
			if (giftLayout.getVisibility() == View.VISIBLE) {
				giftLayout.setVisibility(View.GONE);
				virToggle.setSelected(false);
			} else if(giftLayout.getVisibility() == View.GONE) {
				giftLayout.setVisibility(View.VISIBLE);
				virToggle.setSelected(true);
			}
			break;
		case R.id.ivAtt://添加附件
			virToggle.setSelected(false);
			giftLayout.setVisibility(View.GONE);
			// Caps attachments at three, one per fixed slot, so nextFreeImagePath always finds a
			// free one when a pick starts.
			if (attachments.size() >= 3) {
				ToastUtil.showToast(this,
						R.string.msg_mail_att_err,Toast.LENGTH_SHORT);
			} else {
				photoDialog = PhotoChoiceDialog.newInstance();
				photoDialog.show(getSupportFragmentManager(),"photo");
			}
			break;
		case R.id.item_photo:
			// Re-opens the preview for the gift already chosen, passing its current selected
			// state. The reply also comes back as 1015.
			Intent giftTestIntent = PlatinumVirtualGiftActivity.createBeanIntent(MailEditActivity.this, selectedGift, 2
					, selectedGift.isSelected());
			startActivityForResult(giftTestIntent, 1015);
			applyTransition(TransitionType.SLIDE_LEFT);
			break;
		}
	}


	@Override
    public final void onActionItemClick(ActionBar actionbar, View view,
			int position) {
        // The left button prompts before leaving only if text exists and no send has started.
        toggleProgress(false);
		if (position == R.id.frame_actionbar_left_container) {
			if(!sending && contentEdit.getText().toString().length() > 0 ){
				showQuitDialog();
			}else{
				super.onActionItemClick(actionbar, view, position);
			}
		} else if (position == R.id.frame_actionbar_right_container) {
			contentText = contentEdit.getText().toString();
			// Content must be 1 to 6000 characters. Anything outside that range shows a toast and
			// refocuses the editor without sending.
			if (contentText.length() == 0) {
				ToastUtil.showToast(this,
						R.string.msg_mail_content_empty, Toast.LENGTH_SHORT);
				contentEdit.requestFocus();
			} else if (contentText.length() > 6000) {
				ToastUtil.showToast(this,
						R.string.msg_mail_content_too_long,Toast.LENGTH_SHORT);
				contentEdit.requestFocus();
			} else {
				// 隐藏键盘
				UiUtils.hideKeyboard(this);

				// womanid, mtab and id are read from the lady map again at send time.
				womanId = (String) ladyInfo.get("womanid");
				String familyName = (String) ladyInfo.get("mtab");
				String nickName = (String) ladyInfo.get("id");
				String contentText = contentEdit.getText().toString();
				showProgressDialog();
				if(giftSelected){
					application.startTask(new MailSendTask(womanId, nickName, familyName,replyType,
							contentText,"1"));
				}else{
					application.startTask(new MailSendTask(womanId, nickName, familyName,replyType,
							contentText,null));
				}
				// Set after the task is started, so the quit prompt is skipped from here on.
				sending = true;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the adapter's bitmaps and dismisses any open progress dialog so it does not
		// outlive the activity window.
		attAdapter.recycleBitmaps();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//点击虚拟礼物
		selectedPosition = position;
		EmotionItem item = (EmotionItem) giftList.get(position);
		Intent giftIntent = PlatinumVirtualGiftActivity.createBeanIntent(MailEditActivity.this, item,
				2, item.isSelected());
		startActivityForResult(giftIntent, 1015);
		applyTransition(TransitionType.SLIDE_LEFT);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 隐藏炫光框
			giftLayout.setVisibility(View.GONE);
			virToggle.setSelected(false);
		}
		// Returning false lets the EditText still handle the touch for focus and cursor placement.
		return false;
	}

	/**
	 * 捕获返回键，弹出对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		contentText = contentEdit.getText().toString();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With text entered, back shows the quit prompt and returns false. With an empty
			// editor, it hides the keyboard and finishes at once.
			if(contentText.length()>0){
			    showQuitDialog();
			    return false;
			}else{
				// 隐藏键盘
				UiUtils.hideSoftInput(this, contentEdit);
				finishWithSlide();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


}
