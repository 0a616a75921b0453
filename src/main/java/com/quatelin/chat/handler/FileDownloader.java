/*
 * Downloads the resource at a URL into a local file over HTTP on the caller's thread, copying it
 * in 1 KB chunks and reporting progress to an optional callback. Callers must set the URL and the
 * target file before calling download, because both are used without checks. The callback gets 5
 * once the stream is open, 5 to 100 while copying, 101 when done and -99 if an IOException is
 * thrown.
 */
package com.quatelin.chat.handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader{
	
	protected File file;
	
	private String url;
	
	private ResultCallback listener;
	
	private void notifyProgress(final int progress){
		if(listener!=null){
			listener.onResult(progress, null);
		}
	}
	
	public final void download(){
		InputStream is = null;
        FileOutputStream fos = null;
        try {
            final URL url = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            //获取响应码
            int responseCode = conn.getResponseCode();
            int length = conn.getContentLength();
            System.out.println(responseCode + ", " + length);
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            notifyProgress(5);
            byte[] buffer = new byte[1024];
            int len = -1;
            int total = 0;
            // Copying stops at the first read that returns 0 or -1.
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
                total+=len;
                // Maps bytes read onto the range 5 to 100 against the Content-Length, e.g. 512 of
                // 1024 bytes gives 512*95/1024+5 = 52.
                int percent = total * 95 / length + 5;
                notifyProgress(percent);
            }
            System.out.println("finish...");
            notifyProgress(101);
        } catch (IOException e) {
            e.printStackTrace();
            // The partial file is only marked for deletion at JVM exit, so it stays on disk until
            // then.
            file.deleteOnExit();
            notifyProgress(-99);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
	}
	
	public final void setListener(final ResultCallback listener) {
		this.listener = listener;
	}
	
	public final void setFile(File file) {
		this.file = file;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
}
