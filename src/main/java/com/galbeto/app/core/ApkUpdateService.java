/*
 * Downloads an APK over HTTP into a folder on external storage and shows its progress in a status
 * bar notification that, once the download is done, opens the package installer. onStart reads the
 * url, versionCode and update_type extras, builds the file name and starts an ApkDownloadThread
 * with this service and the url. downloadFile does the transfer and posts messages to handler with
 * what 100 and a percent in arg1. The folder and file name are shared through externalDir,
 * appDirName and apkFileName, so updateNotification and installApk point at the file downloadFile
 * wrote. onDestroy sets cancelled, which the read loop polls after every buffer.
 */
package com.galbeto.app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ApkUpdateService extends Service {
	
	/**
	 * Read once when the class loads; the download folder is built from this and appDirName, and
	 * each APK path adds "/" and the file name.
	 */
	public static String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String appDirName = "/datingapp";
	public static String appName = "datingapp";	

	String notificationTitle;
	RemoteViews notificationView;
	String apkFileName;
	int updateType;

    private Thread downloadThread;
    /**
     * Set false by onStart and true by onDestroy; downloadFile checks it after each buffer write
     * and then abandons the download and returns null.
     */
    private boolean cancelled = false;

    @Override  
    public IBinder onBind(Intent intent){  
        return null;
    }
    
	@Override
	public void onDestroy() {
		Logger.info(ApkUpdateService.class.getSimpleName(), "onDestroy...");
		// The read loop in downloadFile stops on cancelled, not on the interrupt, so the flag
		// below is set as well.
		if (downloadThread != null) {
			if (downloadThread.isAlive()) {
				downloadThread.interrupt();
			}
			Logger.info("test_service", "onDestroy and mDownload is: " + downloadThread.isInterrupted());
			downloadThread = null;
		}
		cancelled = true;
	}

    /**
     * Created along with this service; downloadFile posts its progress messages here from the
     * download thread.
     */
    Handler handler = new ApkUpdateHandler(this);

    // A percent above 100 marks the download as finished
    void updateNotification(int percent) {
        String title = notificationTitle;
        Intent intent = new Intent(this, getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notification = new Notification(android.R.drawable.stat_sys_download, title,
                System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationView = new RemoteViews(getPackageName(), R.layout.notification_view_apkdownload);
        if (percent <= 100) {
            notificationView.setTextViewText(R.id.notificationTitle,
                    getResources().getString(R.string.apk_update_downloading));
            notificationView.setTextViewText(R.id.notificationPercent, String.valueOf(percent) + "%");
        } else {
            notificationView.setTextViewText(R.id.notificationTitle,
                    getResources().getString(R.string.apk_update_downloaded));
            notificationView.setTextViewText(R.id.notificationPercent, "100%");
            Intent installIntent = new Intent();
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setAction(Intent.ACTION_VIEW);
            installIntent.setDataAndType(
                    Uri.fromFile(new File(StringUtil.concat(externalDir, appDirName, "/", apkFileName))),
                    "application/vnd.android.package-archive");
            pendingIntent = PendingIntent.getActivity(this, 0, installIntent, 0);
        }
        notificationView.setProgressBar(R.id.notificationProgress, 100, percent, false);
        notification.contentView = notificationView;
        notification.contentIntent = pendingIntent;
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(6000, notification);
    }

    /**
     * Opens the system installer for the file and then stops this service; fileName must be a bare
     * name, because the folder is put in front of it.
     */
    void installApk(String fileName) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(StringUtil.concat(externalDir, appDirName, "/", fileName))),
                "application/vnd.android.package-archive");
        startActivity(intent);
        stopSelf();
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent carries no url, so this start is stopped at once.
        if (intent == null) {
            stopSelf(startId);
            return;
        }
    	notificationTitle = getResources().getString(R.string.apk_update_downloading);
    	
        String url = intent.getStringExtra("url");
        int versionCode = intent.getIntExtra("versionCode", 0);
        updateType = intent.getIntExtra("update_type", 0);
        
    	// Putting versionCode in the name gives each version its own file; a missing extra gives
    	// 0.
    	apkFileName = StringUtil.concat(ApkUpdateService.appName, versionCode, ".apk");
    	Logger.info(ApkUpdateService.class.getSimpleName(), "onStart...");
    	cancelled = false;

        downloadThread = new ApkDownloadThread(this, url);
        downloadThread.start();
        
    }
    /**
     * Blocks the calling thread until the transfer ends. Returns the file after a download,
     * returns the existing file when its length equals the reported content length, returns null
     * on cancel, and logs and rethrows any failure.
     */
    public final File downloadFile(String path, String fileName) {
    	long contentLength = 0, 
    			existFileLength = 0, 
    			downloadTotalSize = 0;

    	boolean needDownload = false;
    	InputStream is = null;
    	DefaultHttpClient httpClient = null;
    	FileOutputStream fos = null;
    	File file = null;
    	File dir = null;

		HttpGet method = new HttpGet(path);
		method.addHeader("Accept", "text/html");
		method.addHeader("device_type", QpidApplication.screenSizeCode);
		method.addHeader("User-Agent", "Mozil1a/4.0 (compatible; MS1E 7.0; Windows NT 6.1; WOW64; )");

    	try {
    		dir = new File(StringUtil.concat(
    				ApkUpdateService.externalDir, 
    				ApkUpdateService.appDirName));
    		
    		// The mkdirs result is not checked; if the folder cannot be made, opening the output
    		// stream throws and the catch handles it.
    		if(!dir.exists()) {
    			dir.mkdirs();
    		}

    		file = new File(dir, fileName);
    		if (file.exists()) {
    			existFileLength = file.length();
    		}

    		HttpParams httpParams = new BasicHttpParams();
    		// Allows 60 s to connect and 500 s without socket data before a read fails.
    		HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
    		HttpConnectionParams.setSoTimeout(httpParams, 500000);
    		HttpConnectionParams.setSocketBufferSize(httpParams, 1024000);

    		HttpClientParams.setRedirecting(httpParams, true);
    		HttpClientParams.setCookiePolicy(httpParams, CookiePolicy.BROWSER_COMPATIBILITY);
    		HttpProtocolParams.setUserAgent(httpParams, "apache.http.client");

    		SchemeRegistry schemeRegistry = new SchemeRegistry();
    		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

    		ClientConnectionManager manager =
    				new SingleClientConnManager(httpParams, schemeRegistry);
    		httpClient = new DefaultHttpClient(manager, httpParams);
    		
    		// Credentials are registered only when the demo resource flag is set, and they are
    		// scoped to the demo host on port 80.
    		if(this.getResources().getBoolean(R.bool.demo)) {
	    		HttpHost targetHost = new HttpHost("demo.example", 80, "http");
	    		
	    		httpClient.getCredentialsProvider().setCredentials(
	    		        new AuthScope(targetHost.getHostName(), targetHost.getPort()), 
	    		        new UsernamePasswordCredentials("DEMO_USER", "DEMO_PASSWORD"));
    		}
    		
    		
    		HttpResponse httpResponse = httpClient.execute(method);

    		int sc = httpResponse.getStatusLine().getStatusCode();
    		// Redirects have already been followed, so any final status other than 200 throws here
    		// and takes the same catch path as an I/O failure.
    		if (sc != 200) {
    			throw new RuntimeException("HttpStatusCode:" + sc);
    		}

    		HttpEntity entity = httpResponse.getEntity();
    		contentLength = entity.getContentLength();
    		
    		// Equal lengths count as an already complete file. For example, an existing
    		// 5,000,000-byte file and a content length of 5,000,000 return at once without reading
    		// the body. Any difference rewrites the whole file, because the stream is not opened
    		// in append mode.
    		if (contentLength != existFileLength)
    			needDownload = true;

    		if (needDownload) {
    			is = entity.getContent();
    			fos = new FileOutputStream(file);

    			// A 0 percent message goes out before the first read, so progress starts at zero
    			// before any bytes arrive.
    			Message message = handler.obtainMessage(100);
    			message.arg1 = 0;
    			handler.sendMessage(message);
    				

    			// A read can return fewer bytes than the 256 KiB buffer, so downloadTotalSize adds
    			// up only what was actually written.
    			byte[] downloadBuffer = new byte[1024 * 256];
    			int nReadSize = 0;
    			int bufferCount = 0;

    			while ((nReadSize = is.read(downloadBuffer)) != -1) {
    				fos.write(downloadBuffer, 0, nReadSize);

	    			downloadTotalSize = downloadTotalSize + nReadSize;

	    			// Cancellation is checked after the write, so up to one more buffer reaches
	    			// the file before it is closed and null is returned.
	    			if (cancelled == true) {
	    				fos.close();
	    				if (is != null) {
	                        is.close();
	                        is = null;
	                    }
	    				httpClient.getConnectionManager().shutdown();
	    				return null;
	    			}
	    			else {
						bufferCount++;
						// Progress goes out on every fifth read. Example: 1,310,720 of 10,485,760
						// bytes gives 1310720 * 100 / 10485760 = 12 after integer truncation;
						// multiplying before dividing keeps small fractions from becoming 0.
						if (bufferCount % 5 == 0) {
							Message mes = handler.obtainMessage(100);
							mes.arg1 = (int) (downloadTotalSize * 100L / contentLength);
							Logger.info(
									"test_service",
									"download now update percent is : " + mes.arg1);
							handler.sendMessage(mes);
						}
	                }
	            }
                
            	Message mes = handler.obtainMessage(100);
            	// 101 is above 100, which updateNotification treats as a finished download.
            	mes.arg1 = 100 + 1;
                handler.sendMessage(mes);
                return file;
            }
            else {
                return file;
            }

        }
        catch (Exception e) {
            Logger.warnWithThrowable(
            		ApkUpdateService.class.getSimpleName(),
            		"error occurs while download file:" + fileName,
            		e);
            // The caught exception is thrown again unchanged, whether checked or not; the leading
            // throw tells the compiler that this path never returns.
            throw ApkUpdateService.<RuntimeException>sneakyThrow(e);
        }
        finally {
            // Runs on every exit, including the cancel return and the rethrow, and closes whatever
            // is still open; an IOException from closing is only printed and does not replace the
            // method's outcome.
            try {
                if (fos != null) {
                    fos.close();
                    fos = null;
                }
                if (is != null) {
                    is.close();
                    is = null;
                }
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                    httpClient = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call and the cast is unchecked after erasure,
        // so the original exception object is thrown without wrapping.
        throw (T) thrown;
    }
}
