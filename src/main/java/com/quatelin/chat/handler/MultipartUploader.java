/*
 * Sends a multipart/form-data POST built from a ParamList on the caller's thread, writing File
 * values as parts streamed from disk and every other value as a text field, then reads the reply
 * as text. setProvider must be called before upload, because the provider is read without a null
 * check. The listener gets 5 after connecting, 5 to 100 while each file is copied, 101 with the
 * response string on success and -99 on an IOException.
 */
package com.quatelin.chat.handler;

import com.galbeto.app.core.QpidApplication;
import com.quatelin.framework.emotion.Base64Encoder;
import com.quatelin.framework.emotion.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MultipartUploader {
	
	protected String url;
	
	private ParamList provider;
	
	private ResultCallback listener;
	
	/**
	 * Opened by upload and written by both upload and writeFilePart, so writeFilePart works only
	 * during an upload.
	 */
	private OutputStream output;
	
	private String charset = "UTF-8";
	
	public MultipartUploader(String url) {
		this.url = url;
	}
	
	private void notifyListener(final int progess, Object obj){
		if(listener!=null){
			listener.onResult(progess,obj);
		}
	}
	
	private void writeFilePart(final String field, final File uploadFile) 
			throws IOException {
		// The boundary "*****helloworld" has to match the one declared in the Content-Type header
		// in upload.
		final StringBuilder builder = new StringBuilder()
			.append("--").append("*****").append("helloworld").append("\r\n")
			.append("Content-Disposition: form-data; name=\"").append(field)
			.append("\";filename=\"").append(uploadFile.getName()).append("\"\r\n");
		builder.append("\r\n");
		output.write(builder.toString().getBytes(charset));
		
		final FileInputStream inputStream = new FileInputStream(uploadFile);
		// The file length is cast to int and used as the divisor for progress.
		final int fileSize = (int) uploadFile.length();
        final byte[] buffer = new byte[1024 * 10];
        
        int bytesRead = -1;
        int total = 0;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
            total+=bytesRead;
            // Progress is per file and restarts for each one; e.g. 3072 of 10240 bytes gives
            // 3072*95/10240+5 = 33.
            int percent = total * 95 / fileSize + 5;
            notifyListener(percent,null);
        }
        inputStream.close();

        output.write("\r\n".getBytes(charset));
	}
	
	public final void upload() {
		HttpURLConnection httpURLConnection = null;
		try {
			URL url = new URL(this.url);
			httpURLConnection = (HttpURLConnection)url.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			
			httpURLConnection.setRequestProperty("Cookie", "");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Accept", "text/html");
			httpURLConnection.setRequestProperty("User-Agent", "");
			httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****" + "helloworld");
			if(QpidApplication.isDemo) {
				String str = "YOUR_USERNAME:YOUR_PASSWORD";
				String key = new String(Base64Encoder.encode(str.getBytes()));
				httpURLConnection.setRequestProperty("Authorization", "Basic " + key);
			}
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setConnectTimeout(30 * 1000);
			httpURLConnection.setReadTimeout(30 * 1000);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setInstanceFollowRedirects(false);
			
			httpURLConnection.connect();
			
			Logger.debug("FileUploadService", "Connected...");
			
			output = httpURLConnection.getOutputStream();
			
			notifyListener(5, null);
			
			for(int i = 0; i < provider.size(); i++) {
				String k = provider.getKey(i);
				Object v = provider.getValue(i);
				
				if(v instanceof File) {
					writeFilePart(k, (File)v);
				}else {
					// Any value that is not a File is cast to String; other types throw
					// ClassCastException, which the IOException handler does not catch.
					final String text = (String) v;
				    final StringBuilder builder = new StringBuilder()
				        .append("--").append("*****").append("helloworld").append("\r\n")
				        .append("Content-Disposition: form-data; name=\"").append(k).append("\"\r\n");
					builder.append("\r\n");
					builder.append(text).append("\r\n");
					output.write(builder.toString().getBytes(charset));
				}
			}
			
			// The final boundary, with a trailing "--", closes the multipart body.
			StringBuilder builder = new StringBuilder()
		        .append("--").append("*****").append("helloworld").append("--").append("\r\n");
		    output.write(builder.toString().getBytes());
		    
		    // Reading the status sends the body and waits; the code is only logged, and for error
		    // statuses getInputStream throws, which leads to -99.
		    int statusCode = httpURLConnection.getResponseCode();
            
            // 读取响应
            InputStream instreams = httpURLConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(instreams, charset));
            StringBuffer result = new StringBuffer();
            String temp = null;
            while ((temp = reader.readLine()) != null) {
                result.append(temp);
            }

            String resultStr = result.toString();
            System.out.println(statusCode + ", 上传　:  " + resultStr);
            
            // 101 marks completion and carries the whole response body to the listener.
            notifyListener(101, resultStr);
		} catch (IOException e) {
			e.printStackTrace();
			notifyListener(-99, null);
		} finally {
		    if(output != null) {
		    	try {
		    		output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
		}
	}
	
	public final void setProvider(ParamList provider) {
		this.provider = provider;
	}
	
	public final void setListener(ResultCallback listener) {
		this.listener = listener;
	}
}
