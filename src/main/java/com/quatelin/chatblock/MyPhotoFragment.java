/*
 * Shows the user's profile photo with its review state and lets them replace it. The upload button
 * opens PhotoChoiceDialog, which calls back into chooseImage to start the gallery (request 0) or
 * camera (request 1). onActivityResult decodes that image and starts a 4:5 crop (request 2). The
 * crop output is then re-encoded as JPEG and sent by PhotoUploadTask. setPhotoInfo supplies the
 * URL and state, and onUploadSuccess switches the screen to state 2. The right action-bar item
 * toggles editing, which shows or hides the upload button.
 */
package com.quatelin.chatblock;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.ladydetail.ActionBarActivity;
import com.common.ui.widget.ActionBar;
import com.app.base.action.XAction;
import com.quatelin.chat.handler.PhotoUploadTask;
import com.quatelin.mail.task.ProfileLoadTask;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.BitmapUtil;
import com.quatelin.framework.emotion.LinkUtil;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.ScreenSize;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.fragment.BaseFragment;
import com.quatelin.framework.image.ImageLoader;
import com.quatelin.framework.view.ActionBarActionListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public final class MyPhotoFragment extends BaseFragment
        implements View.OnClickListener, ActionBarActionListener {
    /**
     * While true, the next picked image is decoded with decodeSampledFile against the screen size,
     * and the flag is then cleared. Other picks are decoded scaled and fitted to screen width.
     */
    boolean firstPick;

    public static MyPhotoFragment newInstance() {
        return new MyPhotoFragment();
    }

    /**
     * Filled in chooseImage before the camera starts and read back when request 1 returns, so both
     * must survive until then.
     */
    private String cameraPath;
    private Uri cameraUri;

    /**
     * Latest decoded or cropped image; shown on upload success and recycled in onDestroy.
     */
    private Bitmap photoBitmap;
    private ImageView photoView;
    private Button uploadButton;

    private Map photoInfo;

    private File cropFile;
    /**
     * The crop activity writes here, and the same file is rewritten and uploaded in request 2.
     */
    private String cropFilePath = Environment.getExternalStorageDirectory() + "/quatelin/cutphoto/img1.jpg";

    private TextView stateText;
    private String photoUrl;
    /**
     * Codes 0 to 4 select the state text in updatePhotoState, with 2 marking a photo awaiting
     * review.
     */
    private int photoState;
    private boolean editing;
    /**
     * Set once the views are inflated, so setPhotoInfo only refreshes the text when there are
     * views to write to.
     */
    private boolean viewReady;

    /**
     * Asks the crop activity for a 4:5 JPEG of 400x500 written to outputUri rather than returned
     * in the intent, and routes the result to request 2.
     */
    private void cropImage(Uri uri, Uri outputUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true"); // 设置剪裁
        // X方向上的比例
        intent.putExtra("aspectX", 4);
        // Y方向上的比例
        intent.putExtra("aspectY", 5);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        //设置返回的图片的分辨率
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 500);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 2);
    }

    public void setPhotoInfo(Map photoInfo) {
        this.photoInfo = photoInfo;
        // photoInfo must hold "photo" as a numeric string; a missing or non-numeric value makes
        // Integer.valueOf throw.
        photoUrl = (String) this.photoInfo.get("photoURL");
        photoState = Integer.valueOf((String) this.photoInfo.get("photo"));
        if (viewReady) {
            updatePhotoState();
        }
    }

    @Override
    public void onActivityCreated(Bundle state) {
        Logger.verbose(tag, "onActivityCreated");
        super.onActivityCreated(state);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the text is correct even when setPhotoInfo came before the view
        // existed.
        updatePhotoState();
    }

    private void updatePhotoState() {
        ImageLoader.displaySimple(this.photoView, this.photoUrl, R.drawable.icon_lady);
        Context context = getActivity().getApplicationContext();
        // Loading text stays for codes outside 0 to 4. Before setPhotoInfo runs, photoState is 0
        // and the no-photo text shows.
        String text = context.getResources().getString(R.string.loading);
        switch (photoState) {
            // 没照片
            case 0: {
                text = context.getResources().getString(R.string.no_photo);
                break;
            }
            case 1: {
                text = context.getResources().getString(R.string.photo_not_up);
                break;
            }
            // 有照片且已上传（待审核）
            case 2: {
                text = context.getResources().getString(R.string.verifying);
                break;
            }
            case 3: {
                text = context.getResources().getString(R.string.photo_refuse);
                break;
            }
            case 4: {
                text = context.getResources().getString(R.string.photo_authoriz);
                break;
            }
            default: {
                break;
            }
        }
        stateText.setText(text);
    }

    /**
     * Position 0 opens the gallery and 1 the camera; any other position does nothing.
     */
    public void chooseImage(int position) {
        if (0 == position) {
            Intent picture_intent = new Intent();
            picture_intent.setType("image/*");
            picture_intent
                    .setAction(android.content.Intent.ACTION_GET_CONTENT);
            startActivityForResult(picture_intent, 0);
        } else if (1 == position) {
            if (LinkUtil.isSdCardMounted()) {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // A MediaStore row titled with the current time is inserted so the camera writes
                // into that URI, and its file path is resolved now for decoding when request 1
                // returns.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String format = simpleDateFormat.format(new Date());
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.TITLE, format);
                cameraUri = getActivity().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues);
                cameraPath = BitmapUtil.getPathFromUri(cameraUri, getActivity()
                        .getContentResolver());

                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, 1);
            } else {
                String text = getResources().getString(R.string.do_not_support);
                UiUtils.showToast(getActivity().getApplicationContext(),
                        text, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onActionBarAction(ActionBarActivity style, int which) {
        // In state 2 with a non-empty URL no right item is set, so a photo awaiting review cannot
        // be edited from here.
        if (photoState != 2
                || photoUrl == null || "".equals(photoUrl)) {
            // The item shows OK while editing and the settings icon otherwise, matching the toggle
            // in onActionItemClick.
            if (editing) {
                style.getCustomActionBar().setContent(R.id.frame_actionbar_right_container, R.string.btn_ok, 1);
            } else {
                style.getCustomActionBar().setContent(R.id.frame_actionbar_right_container, R.drawable.settings_white, 2);
            }
        }
    }

    @Override
    public void onActionItemClick(ActionBar actionBar, View actionView, int itemType) {
        super.onActionItemClick(actionBar, actionView, itemType);
        if (itemType == R.id.frame_actionbar_right_container) {
            // Each tap flips editing and shows or hides the upload button with it.
            if (!editing) {
                editing = true;
                actionBar.setContent(R.id.frame_actionbar_right_container, R.string.btn_ok, 1);
                uploadButton.setEnabled(true);
                uploadButton.setVisibility(View.VISIBLE);
            } else {
                editing = false;
                actionBar.setContent(R.id.frame_actionbar_right_container, R.drawable.settings_white, 2);
                uploadButton.setEnabled(false);
                uploadButton.setVisibility(View.GONE);
            }
        }
    }

    public void onUploadSuccess(String newFileTurl) {
        // Reloads the profile and shows the local bitmap at once, then stores the new URL and
        // state 2 in both the account and photoInfo.
        app.startTask(new ProfileLoadTask(true));
        photoView.setImageBitmap(photoBitmap);
        app.accountManager.setImgUrl(newFileTurl);
        photoState = 2;
        uploadButton.setVisibility(View.GONE);
        photoInfo.put("photo", photoState);
        ActionBar actionBar = getActionBar();
        // The right item is hidden so the pending photo cannot be edited again.
        actionBar.hideItem(R.id.frame_actionbar_right_container);
        uploadButton.setVisibility(View.GONE);
        uploadButton.setEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed activities are ignored for all three requests.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case 0: {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        ContentResolver contentResolver = getActivity()
                                .getContentResolver();
                        String pathFromUri;
                        try {
                            pathFromUri = BitmapUtil.getPathFromUri(
                                    selectedImage, contentResolver);
                        } catch (Exception e) {
                            e.printStackTrace();
                            String text = getResources().getString(
                                    R.string.msg_img_format_error);
                            UiUtils.showToast(getActivity(), text);
                            break;
                        }
                        // A null path also drops the pick, silently.
                        if (pathFromUri != null) {
                            if (firstPick) {
                                photoBitmap = BitmapUtil.decodeSampledFile(pathFromUri, ScreenSize.fromContext(getActivity()));
                                firstPick = false;
                            } else {
                                photoBitmap = BitmapUtil.decodeScaledFile(getActivity(), pathFromUri);
                                photoBitmap = BitmapUtil.scaleToScreenWidth(getActivity(), photoBitmap);
                            }
                            // The crop reads from the gallery URI itself; the decoded bitmap is
                            // only a fallback until the crop output replaces it.
                            cropImage(selectedImage, Uri.fromFile(cropFile));
                        }
                    } else {
                        Logger.error("上传头像的时候选择相册返回的URI为空", selectedImage + "");
                    }
                    break;
                }
                // 如果是调用相机拍照时
                case 1: {
                    if (firstPick) {
                        photoBitmap = BitmapUtil.decodeSampledFile(cameraPath, ScreenSize.fromContext(getActivity()));
                        stateText.setText("");
                        firstPick = false;
                    } else {
                        photoBitmap = BitmapUtil.decodeScaledFile(getActivity(), cameraPath);
                        photoBitmap = BitmapUtil.scaleToScreenWidth(getActivity(), photoBitmap);
                    }
                    // The camera branch crops from the MediaStore URI created in chooseImage.
                    cropImage(cameraUri, Uri.fromFile(cropFile));
                    break;
                }
                //上传剪切后的图片
                case 2: {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A null decode means the crop wrote nothing, so nothing is uploaded.
                    Bitmap bitmap = BitmapFactory.decodeFile(cropFilePath, options);
                    if (bitmap != null) {
                        photoBitmap = bitmap;
                        FileOutputStream fos = null;
                        try {
                            // The decoded crop is written back to the same file as JPEG at quality
                            // 100; if the file cannot be opened the upload is skipped.
                            fos = new FileOutputStream(cropFilePath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            break;
                        }
                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        StringBuffer sBuffer = new StringBuffer();
                        // Upload URL is the current site's base URL, a slash, then XAction.v.
                        sBuffer = sBuffer.append(app.deviceManager.getCurrentSite().getBaseUrl()).append("/")
                                .append(XAction.v);
                        String str = sBuffer.toString();
                        final PhotoUploadTask task = new PhotoUploadTask(app, getActivity(), str);
                        // The task gets the crop file path as its only argument.
                        task.execute(new String[] { cropFilePath });

                    }

                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnUpload) {
            // cropFile is set here, before the dialog opens, because cropImage needs it as the
            // output target.
            cropFile = new File(cropFilePath);
            PhotoChoiceDialog dialog = PhotoChoiceDialog.newInstance();
            dialog.show(getChildFragmentManager(), "choice_photo");
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // 允许添加菜单
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.verbose(tag, "onCreateView");
        View v = inflater.inflate(R.layout.fragment_my_photo, container, false);

        photoView = (ImageView) v.findViewById(R.id.ivPhoto);
        uploadButton = (Button) v.findViewById(R.id.btnUpload);
        stateText = (TextView) v.findViewById(R.id.tvLadyPhotoState);

        uploadButton.setOnClickListener(this);

        viewReady = true;

        return v;
    }

    @Override
    public void onDestroyView() {
        Logger.verbose(tag, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // photoBitmap is only non-null after a pick or crop, and a bitmap already recycled is
        // skipped.
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
        }
    }
}
