/*
 * Uploads local images as a multipart/form-data POST on a background thread and reports the
 * outcome on the UI thread. onPreExecute shows a progress dialog. doInBackground hands the paths
 * to upload, which starts a Timer whose UploadProgressTask2 ticks call postProgress, streams each
 * image as JPEG and parses the reply into a ResponseEntity. onPostExecute dismisses the dialog and
 * shows a toast. When the result is 1, it also stores the returned photo URL, evicts the cached
 * image and notifies the menu and photo fragments.
 */
package com.quatelin.chat.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.MenuFragment;
import com.a.a.ladydetail.MyProfileActivity;
import com.galbeto.app.core.QpidApplication;
import com.a.a.e.ResponseEntity;
import com.alibaba.fastjson.JSON;
import com.quatelin.chatblock.MyPhotoFragment;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.cache.SiteInfo;
import com.quatelin.framework.emotion.Base64Encoder;
import com.quatelin.framework.emotion.BitmapUtil;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.ScreenSize;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.image.ImageLoader;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Map;
import java.util.Timer;

/**
 * 图片上传异步任务
 * Photo upload for profile
 */
public final class PhotoUploadTask extends AsyncTask {

	private ProgressDialog progressDialog = null;
	private Context context;
	private QpidApplication app;

	private Timer timer;

	/**
	 * Only a default value; the constructor always replaces it with its own argument.
	 */
	private String uploadUrl = "http://203.0.113.10/receive_file.php";

	/**
	 * 图片上传异步任务
	 * @param app QpidApplication
	 * @param context Context
	 * @param uploadUrl String
	 */
	public PhotoUploadTask(QpidApplication app, Context context, String uploadUrl) {
		this.app = app;
		this.context = context;
		this.uploadUrl = uploadUrl;
	}

	/**
	 * Uploads the given image files as a multipart POST.
	 * @param paths String[]
	 * @return ResponseEntity
	 */
	private ResponseEntity upload(String... paths) {
		ResponseEntity resultEntity = null;
		// Any timer left from an earlier call is cancelled first, so only one ticker feeds
		// progress at a time.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// The first tick comes after 250 ms and the rest every 400 ms, so with the ticker stopping
		// at 95 the bar reaches 95 after 250 + 94 × 400 = 37850 ms unless the upload finishes
		// sooner.
		timer.scheduleAtFixedRate(new UploadProgressTask2(this), 250, 400);
			
		DataOutputStream outputStream = null;
		
		// Every decoded bitmap is collected here so the finally block can recycle it even when a
		// later write throws.
		HashSet<Bitmap> needRecycleBitmap = new HashSet<Bitmap>();

		String line;

		try {
			URL url = new URL(uploadUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			SiteInfo siteInfo = app.deviceManager.getCurrentSite();
			connection.setRequestProperty("Cookie",siteInfo.getCookie());

			connection.setDoOutput(true);
			connection.setDoInput(true);

			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("device_type", QpidApplication.screenSizeCode);
			connection.setRequestProperty("Accept","text/html");
			connection.setRequestProperty("User-Agent","Mozil1a/4.0 (compatible; MS1E 7.0; Windows NT 6.1; WOW64; )");
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(false);
			connection.setConnectTimeout(60 * 1000);

			// The literal "*****" is the multipart boundary, and each part separator below must
			// repeat it exactly, with "--" before it; the closing separator also adds "--" after
			// it.
			connection.setRequestProperty("Content-Type","multipart/form-data;boundary=" + "*****");
			if(app.getResources().getBoolean(R.bool.demo)) {
				connection.setRequestProperty("Authorization","Basic " + new String(Base64Encoder.encode("username:password".getBytes())));
			}

			connection.connect();
			outputStream = new DataOutputStream(connection.getOutputStream());
			// A plain form field named photoname, with the value img, is written before any file
			// part.
			outputStream.write(new StringBuilder("--").append("*****").append("\r\n").append("Content-Disposition: form-data; name=\"photoname\"").append("\r\n\r\n").append("img").append("\r\n").toString().getBytes());

			for (int i = 0; i < paths.length; i++) {
				// Null and empty paths are skipped, so a call with no usable path still sends the
				// text field and the closing boundary.
				if(paths[i] != null && !"".equals(paths[i])) {
					StringBuilder sb = new StringBuilder();
					sb.append("--").append("*****")
							.append("\r\n")
							.append("Content-Disposition: form-data; name=\"photoname\";")
							.append("filename=\"").append(new File(paths[i]).getName()).append("\"")
							.append("\r\n\r\n");
					outputStream.write(sb.toString().getBytes());
					// The file is decoded and down-sampled for the screen size, then recompressed
					// at JPEG quality 100 straight into the request stream, so the bytes on disk
					// are never sent as they are.
					Bitmap bitmap = BitmapUtil.decodeSampledFile(paths[i], ScreenSize.fromContext(context));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
					needRecycleBitmap.add(bitmap);
					outputStream.write("\r\n".getBytes());
				}
			}
			outputStream.write(StringUtil.concat("--","*****","--","\r\n").getBytes());
			// 97 marks a fully written body; the timer on its own never goes past 95.
			publishProgress(97);

			// 获取返回数据
			InputStream inputStream = connection.getInputStream();
			// The reply lines are joined with no separator and parsed as JSON into a
			// ResponseEntity.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream == null ? connection.getErrorStream() : inputStream, Charset.forName("UTF-8")));
			StringBuffer sb = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			resultEntity = JSON.parseObject(sb.toString(), ResponseEntity.class);

			publishProgress(100);
		} catch (Exception e) {
			e.printStackTrace();
			resultEntity = new ResponseEntity();
			resultEntity.setResult(0);
		} finally {
			// 清理
			if(timer != null) {
				timer.cancel();
				timer = null;
			}
			if(outputStream != null) {
				try {outputStream.close();} catch (IOException e) {}
			}

			if(!needRecycleBitmap.isEmpty()) {
				for(Bitmap bitmap : needRecycleBitmap) {
					if(!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
		return resultEntity;
	}

	/**
	 * Lets the progress timer publish progress from its own thread.
	 * @param progress int
	 */
	void postProgress(int progress) {
		publishProgress(progress);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return upload((String[]) params);
	}

	@Override
	protected void onCancelled() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onCancelled();
	}

	/**
	 * Progress values are published, but nothing is drawn from them.
	 */
	@Override
	protected void onProgressUpdate(Object... values) {
	}

	@Override
	protected void onPostExecute(Object result) {
		MyPhotoFragment frag = null;
		ResponseEntity responseEntity = (ResponseEntity) result;
		try {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Logger.debug("MyProfilePhotoUploadTask", responseEntity + "");
			// Reached only when parsing produced no object, because exceptions have already been
			// turned into result 0.
			if(responseEntity == null) {
				Toast.makeText(context, R.string.msg_unkown_error, Toast.LENGTH_LONG).show();
			} else if(responseEntity.getResult()==1) {
				// Upload succeeded
				Toast.makeText(context, R.string.msg_upload_photos_suc, Toast.LENGTH_LONG).show();

				// Evict the cached profile photo
				ImageLoader.evict(context, app.accountManager.getImgUrl());

				// The photo fragment is page 1 of whichever host activity started the task; any
				// other kind of context leaves frag null.
				Activity activity = (Activity) context;
				if(activity instanceof MyProfileActivity) {
					frag = (MyPhotoFragment) ((MyProfileActivity) activity).getFragment(1);
				} else if(activity instanceof HomeActivity) {
					frag = (MyPhotoFragment) ((HomeActivity) activity).getFragment(1);
				}
				// On success the data is read as a string map whose photourl entry holds the new
				// image address.
				Map<String, String> map = (Map<String, String>) responseEntity.getData();
				String photoUrl = map.get("photourl");

				// Update imgurl
				app.accountManager.setImgUrl(photoUrl);
				app.sendToPage(MenuFragment.class,
						2019, null);                   				// Notify the menu fragment

				// The fragment is updated only for a non-empty URL, whereas the account's image
				// URL above is stored whatever its value.
				if(photoUrl != null && !"".equals(photoUrl)) {
					frag.onUploadSuccess(photoUrl);
				}

			} else if(responseEntity.getResult()==0) {
				// Upload failed
				if(responseEntity.getErrmsg() != null && !responseEntity.getErrmsg().equals("")) {
					// A failure with a missing or empty errmsg shows no toast.
					Toast.makeText(context,
							responseEntity.getErrmsg(), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			// ignored
		}
	}

	@Override
	protected void onPreExecute() {
		// The dialog is shown before doInBackground starts and is dismissed in onPostExecute or
		// onCancelled.
		progressDialog = UiUtils.createProgressDialog(context);
		progressDialog.show();
	}
}
