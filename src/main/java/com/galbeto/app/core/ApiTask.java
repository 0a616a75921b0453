/*
 * Runs server API calls on a shared thread pool and turns their HTTP failures into app-wide status
 * broadcasts. A subclass puts the call in execute(); QpidApplication.startTask attaches the
 * application and hands the task to the pool, and a pool thread then calls run(), which calls
 * execute(). For certain error codes, the status broadcast depends on whether the network is
 * available.
 */
package com.galbeto.app.core;

import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.NetworkUtils;
import com.quatelin.framework.http.HttpException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ApiTask implements Runnable {

    private static final String TAG = ApiTask.class.getSimpleName();

    private static final ThreadFactory threadFactory = new ApiThreadFactory();

    private static final BlockingQueue taskQueue = new LinkedBlockingQueue(10);

    /**
     * Keeps 5 core threads. Once 10 tasks wait in the queue, new threads are added up to 128, and
     * extra threads end after 1 second idle. Past that, execute() throws
     * RejectedExecutionException to the caller.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS,
            taskQueue, threadFactory);

    protected QpidApplication app;

    /**
     * API的真正实现类，在子类绑定
     *
     * @throws com.quatelin.framework.http.HttpException
     */
    public abstract void execute() throws HttpException;

    public final void attach(QpidApplication qpidApp) {
        app = qpidApp;
    }

    @Override
    public void run() {
        // Only HttpException is caught here, so any other exception thrown by execute() escapes
        // run() on the pool thread.
        try {
            execute();
        } catch (HttpException e) {
            e.printStackTrace();
            int errorCode = e.getErrorCode();
            switch (errorCode) {
                case -11:
                case -5:
                case -2:
                case -1:
                    // Needs app set by attach() first. With a network, status -99992 is sent and
                    // the log reports a timeout; without one, status -99991 is sent. Both go to
                    // target "*".
                    if (NetworkUtils.isNetworkAvailable(app)) {
                        Logger.warn(ApiTask.TAG, "调接口失败，连接超时！type = %d", errorCode);
                        app.sendRequest("*", -99992, null);
                        return;
                    } else {
                        Logger.warn(ApiTask.TAG, "调接口失败，网络不可用！type = %d", errorCode);
                        app.sendRequest("*", -99991, null);
                        return;
                    }
                case -3:
                    if (!app.accountManager.isLoggedIn()) {
                        Logger.warn(ApiTask.TAG, "没有密码，跳去登录页面！");
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
