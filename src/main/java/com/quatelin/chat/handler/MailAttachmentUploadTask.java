/*
 * Uploads mail attachment images in the background as one multipart POST and passes the server's
 * verdict to the mail editing screen. doInBackground starts a Timer whose UploadProgressTask
 * publishes progress through postProgress while uploadPhotos runs. uploadPhotos writes the message
 * id, a fixed filename field and each image re-encoded as JPEG, then parses the JSON reply into a
 * ResponseEntity. onPostExecute, on the UI thread, shows a toast and sends request 2030 to
 * MailEditActivity with an isAttSendSuc flag. The finally block in uploadPhotos stops the timer
 * and recycles every decoded bitmap, whether the upload succeeded or not.
 */
package com.quatelin.chat.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.a.a.ladydetail.MailEditActivity;
import com.galbeto.app.core.QpidApplication;
import com.a.a.e.ResponseEntity;
import com.alibaba.fastjson.JSON;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.Base64Encoder;
import com.quatelin.framework.emotion.BitmapUtil;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.ScreenSize;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.util.ToastUtil;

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
import java.util.Iterator;
import java.util.Timer;

public final class MailAttachmentUploadTask extends AsyncTask<String, Integer, ResponseEntity> {
	/**
	 * The initial value is always overwritten by the only constructor.
	 */
	private String uploadUrl = "http://203.0.113.10/receive_file.php";
	private String messageId;
	
	private Context context;
	private QpidApplication application;
	private Timer progressTimer;
	
	public MailAttachmentUploadTask(final QpidApplication application, final Context context, final String messageId, final String uploadUrl) {
		this.application = application;
		this.context = context;
		this.messageId = messageId;
		this.uploadUrl = uploadUrl;
	}
	
	// Lets the progress timer task report progress from outside the AsyncTask subclass.
	final void postProgress(final int progress) {
		publishProgress(progress);
	}
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected final void onPreExecute() {
	}
	
	@Override
	protected final ResponseEntity doInBackground(String... paths) {
		// Any timer still held is cancelled before a new one starts, so only one timer publishes
		// progress.
		if(progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		
		progressTimer = new Timer();
		// First tick after 250 ms, then every 400 ms, so the timer alone reaches 95 after about
		// 250 + 94*400 = 37,850 ms.
		progressTimer.scheduleAtFixedRate(new UploadProgressTask(this), 250, 400);
		
		return uploadPhotos(paths);
	}
	
	@Override
	protected final void onProgressUpdate(final Integer... values) {
	}
	
	@Override
	protected final void onPostExecute(final ResponseEntity responseEntity) {
		try {
    		// A null entity comes from the catch block in uploadPhotos.
    		if(responseEntity == null) {
    			ToastUtil.showToast(context, R.string.msg_unkown_error, Toast.LENGTH_LONG);
    		}else {
    			int result = responseEntity.getResult();
    			Bundle bundle = new Bundle();
   				
    			// Result 0 shows the server's errmsg and flags 2; result 1 flags 1; any other
    			// result still sends request 2030, with an empty bundle.
    			if(result == 0){
    				UiUtils.showToast(context, responseEntity.getErrmsg(), Toast.LENGTH_LONG);
    				bundle.putInt("isAttSendSuc", 2);
    			} else if(result == 1){
    				ToastUtil.showToast(context, R.string.msg_send_mail_suc, Toast.LENGTH_SHORT);
    				bundle.putInt("isAttSendSuc", 1);
				}
    			application.sendRequest(MailEditActivity.class.getName(), 2030, bundle);
    		}
 		}catch (Exception e ) {
		}
	}
	
	private ResponseEntity uploadPhotos(final String... photoPaths) {
		ResponseEntity responseEntity = null;
		DataOutputStream dataOutputStream = null;
		InputStream inputStream = null;
		final HashSet<Bitmap> cachedBitmaps = new HashSet<Bitmap>();
		
		try {
			// 建立连接
			final HttpURLConnection connection = (HttpURLConnection)new URL(uploadUrl).openConnection();
			
			// 加入Cookie，验证用
			connection.setRequestProperty("Cookie", this.application.deviceManager.getCurrentSite().getCookie());
			
			// 设置POST模式，传照片通常使用POST模式
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("device_type", QpidApplication.screenSizeCode);
			connection.setRequestProperty("Accept", "text/html");
			connection.setRequestProperty("User-Agent", "Mozil1a/4.0 (compatible; MS1E 7.0; Windows NT 6.1; WOW64; )");
			
			// 请求模式
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(false);
			connection.setConnectTimeout(60000);
			
			// 设置文件类型
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
			// Only when the demo boolean resource is set does the request carry a Basic
			// Authorization header built from the Base64 of the credential string.
			if(this.application.getResources().getBoolean(R.bool.demo)) {
				final String token = new String(Base64Encoder.encode("YOUR_USERNAME:YOUR_PASSWORD".getBytes()));
				connection.setRequestProperty("Authorization", "Basic " + token);
			}
			
			connection.connect();
			dataOutputStream = new DataOutputStream(connection.getOutputStream());
		
			// 写字符串参数
			String str = String.format("%s\r\n%s\r\n%s\r\n", "--*****", "Content-Disposition: form-data; name=\"messageid\"", "\r\n" + messageId);
			dataOutputStream.write(str.getBytes());
			
			str = String.format("%s\r\n%s\r\n%s\r\n", "--*****", "Content-Disposition: form-data; name=\"filename\"", "\r\nimg");
			dataOutputStream.write(str.getBytes());
			
			for(int i=0 ; i < photoPaths.length ; i++) {
				// Null or empty paths add no part, so the request can end up with no image at all.
				if(photoPaths[i] != null && !"".equals(photoPaths[i])) {
					File voiceFile = new File(photoPaths[i]);
					//写头文件
					str = "--*****\r\nContent-Disposition: form-data; name=\"img[]\";filename=\"";
					dataOutputStream.write(str.getBytes());
					dataOutputStream.write(voiceFile.getName().getBytes());
					dataOutputStream.write("\"\r\n\r\n".getBytes());
					// The image is decoded sampled to the screen size and compressed straight into
					// the request stream, so the server gets a JPEG re-encoding rather than the
					// file's own bytes.
					final Bitmap bitmap = BitmapUtil.decodeSampledFile(photoPaths[i], ScreenSize.fromContext(context));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, dataOutputStream);
					// Kept so the finally block can recycle it after the body is written.
					cachedBitmaps.add(bitmap);
					dataOutputStream.write("\r\n".getBytes());
					Logger.debug("EmfPhotoUploadTask", "上传附件路径　:  " + photoPaths[i]);
				}
			}
			
			//写结尾字符
			dataOutputStream.write(StringUtil.concat("--", "*****", "--", "\r\n").getBytes());
			
			// Waits for the server to answer before progress jumps to 97.
			connection.getResponseCode();
			this.publishProgress(97);
			final InputStream responseStream = connection.getInputStream();
			inputStream = responseStream != null ? responseStream : connection.getErrorStream();
	          final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
	          final StringBuffer buffer = new StringBuffer();
	          String line = null;
	          // Lines are joined without separators, which leaves the JSON reply intact.
	          while((line = reader.readLine()) != null) {
	          		buffer.append(line);
	          }
	          String result = buffer.toString();
	          Logger.debug("EmfPhotoUploadTask", "上传附件　: " + " " + result);
	          responseEntity = JSON.parseObject(result, ResponseEntity.class);
	          this.publishProgress(100);
		} catch (Exception e) {
			e.printStackTrace();
        	return null;
		} finally {
			// Cancelled on every path, so the timer stops publishing once the upload ends or
			// fails.
			if(this.progressTimer != null) {
				this.progressTimer.cancel();
				this.progressTimer = null;
			}
			
			if(dataOutputStream != null) {
				try {
					dataOutputStream.close();
				}catch(final IOException e) {
				}
			}
			
			// Recycling the decoded bitmaps frees their pixel memory whether or not the upload
			// worked.
			if(!cachedBitmaps.isEmpty()) {
				Iterator<Bitmap> iterator = cachedBitmaps.iterator();
				while(iterator.hasNext()) {
					final Bitmap cachedBitmap = iterator.next();
					if(!cachedBitmap.isRecycled()) {
						cachedBitmap.recycle();
					}
				}
			}
		}
		
		return responseEntity;
	}
}
