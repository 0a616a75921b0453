/*
 * Builds the app's shared managers at start, tracks the visible activity, runs background work,
 * and tears state down on logout or exit. onCreate creates each manager before anything else uses
 * it, computes a screen size code, starts QpidService and schedules an alarm that starts it again
 * every 30 seconds. The teardown methods run different subsets of one sequence: cancel that alarm,
 * stop the service, close the connection manager, reset the login state, clear stored data and
 * notifications. Two of them, exitToHome and resetAppState, also end the process through
 * ExitHandler.
 */
package com.galbeto.app.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.webkit.CookieSyncManager;

import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.LoginActivity;
import com.quatelin.chat.handler.ConnectionManager;
import com.quatelin.chat.handler.ServerRequest;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.cache.AppConfig;
import com.quatelin.framework.cache.ChatListManager;
import com.quatelin.framework.cache.MatchConditionStore;
import com.quatelin.framework.cache.MessageDbHelper;
import com.quatelin.framework.cache.NotificationHelper;
import com.quatelin.framework.cache.TextFileStore;
import com.quatelin.framework.cache.UserSession;
import com.quatelin.framework.cache.ValueCache;
import com.quatelin.framework.emotion.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionException;

public class QpidApplication extends Application {
    /**
     * These public manager fields are null until onCreate runs, and tasks, services and receivers
     * read them directly.
     */
    public MatchConditionStore userManager;
    public TextFileStore sessionManager;
    public NotificationHelper requestManager;
    public ServerRequest configManager;
    public ConnectionManager loginManager;
    public AppConfig deviceManager;
    public UserSession accountManager;

    public ChatListManager databaseManager;
    public MessageDbHelper notificationManager;
    public ValueCache trackingManager;

    //屏幕尺寸编码：对角线 6 英寸及以上为 "34"，否则为 "30"
    public static String screenSizeCode = "30";
    //当前版本，是否为Demo版本
    public static boolean isDemo = false;
    // 测试环境的接口需要Basic认证；正式接口不需要
    public static boolean useTestAuth = false;

    /**
     * The reference is weak so a finished activity can still be collected; get() then returns
     * null, which exitToHome and gotoLoginPage check.
     */
    private WeakReference currentActivityRef = new WeakReference(null);

    /**
     * Created along with the application, so it posts to the looper of the thread that constructs
     * it.
     */
    private final Handler exitHandler = new ExitHandler(this);

    /**
     * On API 11 and later, the task runs on AsyncTask's shared pool, where a rejected task is only
     * logged and never runs. Older releases start a new thread for each task.
     */
    public static void runAsync(Runnable task) {
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
            } catch (RejectedExecutionException e) {
                Logger.errorWithThrowable("QpidApplication", "execute()RejectedExecutionException", e, new Object[0]);
            }
        } else {
            new Thread(task).start();
        }
    }

    private void stopQpidService() {
        stopService(new Intent(this, QpidService.class));
    }

    /**
     * Builds the same service intent with request code 0 as onCreate, so the PendingIntent matches
     * the one the repeating alarm holds and cancel removes that alarm.
     */
    private void cancelServiceAlarm() {
        Intent pollIntent = new Intent(this, QpidService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, pollIntent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public final Activity getCurrentActivity() {
        return (Activity) currentActivityRef.get();
    }

    public final void setCurrentActivity(Activity activity) {
        currentActivityRef = new WeakReference(activity);
    }

    public final void submitTask(ApiTask task) {
        startTask(task);
    }

    /**
     * The page's class name becomes the target string given to the broadcast helper.
     */
    public final void sendToPage(Class targetPage, int status, Bundle args) {
        sendRequest(targetPage.getName(), status, args);
    }

    public final void sendRequest(String targetPage, int status, Bundle args) {
        requestManager.sendBoxBroadcast(targetPage, status, args);
    }

    /**
     * Each call returns a new editor on the private "quatelin_man" preferences; changes take
     * effect only after the caller commits or applies it.
     */
    public final SharedPreferences.Editor getPrefsEditor() {
        return getSharedPreferences("quatelin_man", Context.MODE_PRIVATE).edit();
    }

    public final void startTask(ApiTask task) {
        // The attach must come before execute, because run() reads app on the pool thread. A
        // saturated pool throws RejectedExecutionException here.
        task.attach(this);
        ApiTask.executor.execute(task);
    }

    public final SharedPreferences getPrefs() {
        return getSharedPreferences("quatelin_man", Context.MODE_PRIVATE);
    }

    /**
     * Closes the current page if it is Home, or else returns to Home with the justfinish extra. It
     * then clears login and cached data, sets online status 1, and posts the exit message. With no
     * current activity, it still does all the cleanup and exits.
     */
    public final void exitToHome() {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            String homeClass = HomeActivity.class.getName();
            String currentClass = currentActivity.getClass().getName();
            if (homeClass.equals(currentClass)) {
                Logger.error("QpidApplication", "当前在Home页面，直接关掉!");
                currentActivity.finish();
            } else {
                Logger.error("QpidApplication", "当前在其他页面，回到Home页面，关掉");
                Intent intent = new Intent(currentActivity, HomeActivity.class);
                intent.setFlags(67108864);
                intent.putExtra("justfinish", true);
                currentActivity.startActivity(intent);
                currentActivity.finish();
            }
        } else {
            Logger.error("QpidApplication", "没法跳到Home页面！");
        }
        cancelServiceAlarm();
        stopQpidService();
        loginManager.close();
        configManager.loginState = 0;
        accountManager.clearLogin();
        accountManager.setOnlineStatus(1);
        databaseManager.clear();
        trackingManager.clear();
        requestManager.cancelNotifications();
        // ExitHandler receives 404 and calls System.exit(0) after a 200 ms delay, so the process
        // ends after this method returns.
        exitHandler.sendEmptyMessageDelayed(404, 200L);
    }

    /**
     * Does the same teardown as exitToHome, except that it changes no page, sets no online status
     * and leaves trackingManager intact; it also ends the process.
     */
    public final void resetAppState() {
        cancelServiceAlarm();
        stopQpidService();
        loginManager.close();
        configManager.loginState = 0;
        accountManager.clearLogin();
        databaseManager.clear();
        requestManager.cancelNotifications();
        exitHandler.sendEmptyMessageDelayed(404, 200L);
    }

    /**
     * Logs out while keeping the process, alarm and service running, then moves to the login page;
     * the boolean result of gotoLoginPage is ignored.
     */
    public final void resetAndRelogin() {
        loginManager.close();
        configManager.loginState = 0;
        accountManager.clearLogin();
        accountManager.setOnlineStatus(1);
        databaseManager.clear();
        gotoLoginPage();
        requestManager.cancelNotifications();
    }

    /**
     * Clears the login and local data without navigating or touching the alarm, service or
     * process.
     */
    public final void resetUserData() {
        loginManager.close();
        configManager.loginState = 0;
        accountManager.clearLogin();
        databaseManager.clear();
        requestManager.cancelNotifications();
    }

    /**
     * Works like resetUserData, but accountManager keeps the stored login.
     */
    public final void resetSession() {
        loginManager.close();
        configManager.loginState = 0;
        databaseManager.clear();
        requestManager.cancelNotifications();
    }

    /**
     * Returns false only when no activity is recorded; otherwise it starts navigation and returns
     * true.
     */
    public final boolean gotoLoginPage() {
        boolean success = true;
        Activity activity = getCurrentActivity();
        if (activity != null) {
            Logger.debug("QpidApplication", "跳去登录页面！");
            // On API 11 and later, the login page opens directly from any activity. Older releases
            // either finish Home and open login, or return to Home with the gotoLogin extra.
            if (Build.VERSION.SDK_INT >= 11) {
                Logger.error("QpidApplication", "sdk > 11，直接到登录界面");
                Intent intent = LoginActivity.createIntent(activity, null);
                intent.setFlags(268468224);
                activity.startActivity(intent);
            } else {
                String homeClass = HomeActivity.class.getName();
                String currentClass = activity.getClass().getName();
                if (homeClass.equals(currentClass)) {
                    Logger.error("QpidApplication", "当前在Home页面，关掉，到登录界面");
                    activity.startActivity(LoginActivity.createIntent(activity, null));
                    activity.finish();
                } else {
                    Logger.error("QpidApplication", "当前在其他页面，回到Home页面");
                    Intent intent = new Intent(activity, HomeActivity.class);
                    intent.setFlags(67108864);
                    intent.putExtra("gotoLogin", true);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        } else {
            Logger.error("QpidApplication", "没法跳到登录页面！");
            success = false;
        }
        return success;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("QpidApplication", "QpidApplication.onCreate()");
        userManager = new MatchConditionStore(this);
        sessionManager = new TextFileStore(this);

        requestManager = NotificationHelper.create(this);
        configManager = ServerRequest.create(this);
        loginManager = ConnectionManager.create(this);
        deviceManager = AppConfig.create(this);

        accountManager = UserSession.load(this);
        databaseManager = ChatListManager.create(this);
        notificationManager = new MessageDbHelper(this);

        trackingManager = new ValueCache();
        isDemo = getResources().getBoolean(R.bool.demo);

        CookieSyncManager.createInstance(this);

        DisplayMetrics dm = deviceManager.getDisplayMetrics();
        // Calculate ScreenSize
        double x = Math.pow(dm.widthPixels, 2);
        double y = Math.pow(dm.heightPixels, 2);
        // Divides the diagonal in pixels by pixels per inch. For example, 1080x1920 at density 3
        // gives 2202.9 / 480 = 4.59 inches, so the code stays "30"; 6 inches or more gives "34".
        double screenInches = Math.sqrt(x + y) / (dm.density * 160);
        screenSizeCode = (screenInches >= 6) ? "34" : "30";

        // Starts the service once now; the alarm below starts it again each time it fires.
        startService(new Intent(this, QpidService.class));

        //获取AlarmManager系统服务
        Intent i = new Intent(this, QpidService.class);
        // This request code and intent must match cancelServiceAlarm for that method to find this
        // alarm.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        long triggerAtTime = System.currentTimeMillis();
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        //每隔一段时间执行一次QpidService
        manager.setRepeating(AlarmManager.RTC, triggerAtTime, 30 * 1000, pi);
    }

    @Override
    public void onLowMemory() {
        Logger.error("QpidApplication", "onLowMemory : " + toString());
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        Logger.error("QpidApplication", "finalize : " + toString());
        super.onTerminate();
    }
}
