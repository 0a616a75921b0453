/*
 * Process-wide two-tier image cache used by BitmapLoadTask: an in-memory LRU and files named
 * cacheDir + key. getInstance builds the single instance on its first call and fixes the memory
 * budget, cache directory and screen size from that context. Disk reads are downsampled against
 * the screen size, and disk writes are JPEG. Keys come from md5, so both tiers share one key per
 * URL.
 */
package com.quatelin.framework.image;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

import com.quatelin.framework.emotion.FileUtil;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.UiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片缓存
 * deal with memory cache
 * deal with disk cache
 */
public final class ImageCache {
    /** 内存缓存，使用LruCache(最近最少使用原则)*/
    private LruCache memoryCache;
    /** 最大内存大小 */
    private int maxMemory;
    /** 缓存的根目录 */
    private String cacheDir;
    /** ImageCache单例 */
    private static ImageCache instance;
    private Application application;
    int screenWidth;
    int screenHeight;

    private ImageCache(Context context) {
        application = (Application) context.getApplicationContext();
        cacheDir = FileUtil.getImagesDir(context);
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // 应用可用内存的10%
        maxMemory = Math.round(am.getMemoryClass() * 0.1f * 1024.0f * 1024.0f);
        memoryCache = new BitmapLruCache(this, maxMemory);
        DisplayMetrics dm = UiUtils.getDisplayMetrics2(context);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**此方法可得到单例ImageCache*/
    public synchronized static ImageCache getInstance(Context context) {
        // Synchronized so that concurrent first calls create only one instance; contexts passed
        // later are ignored.
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }



    /**
     * 取得url的MD5摘要，摘要是回避网络上长url
     * 图片名字太长的问题
     */
    public static String md5(String url) {
        // Each digest byte becomes two lowercase hex digits, 0x0A padded to 0a, giving 32
        // characters. If MD5 is unavailable the key is the decimal hashCode instead. getBytes uses
        // the platform default charset.
        String key;
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            //更新md5的摘要
            m.update(url.getBytes());
            StringBuilder sb = new StringBuilder();
            byte[] bytes = (m.digest());
            for (int i = 0; i < bytes.length; i++)
            {
                String temp = Integer.toHexString(bytes[i] & 0xFF);
                if (temp.length() == 1)
                {
                    sb.append("0");
                }
                sb.append(temp);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            key = String.valueOf(url.hashCode());
        }
        return key;
    }

    /**
     * 从内存LRU缓存里取数
     */
    public final Bitmap getFromMemory(String key) {
        // Returns null on a miss; a hit also marks the entry most recently used.
        return (Bitmap) memoryCache.get(key);
    }

    public final void clearMemory() {
        if (memoryCache != null) {
            memoryCache.evictAll();
            Logger.debug("BitmapCache", "Memory cache cleared");
        }
    }

    public final void putToMemory(String key, Bitmap bitmap) {
        memoryCache.put(key, bitmap);
    }

    public final Bitmap loadFromDisk(String key) {
        // The key is appended to cacheDir with nothing added between them.
        String path = cacheDir + key;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        //这个地方控制这个Bitmap不加载出来，只是拿到它的宽和高
        opts.inJustDecodeBounds = true;
        //解析出宽和高
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        opts.inDither = false;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inSampleSize = 1;
        // The longer side is compared with the matching screen side. A 4000x3000 image on a
        // 1080-wide screen gives 4000 / 1080 = 3 by integer division, which the decoder rounds
        // down to a power of two, 2. A missing or undecodable file makes decodeFile return null.
        if (width > height) {
            if (width > screenWidth) {
                opts.inSampleSize = width / screenWidth;
            }
        } else {
            if (height > screenHeight) {
                opts.inSampleSize = height / screenHeight;
            }
        }
        opts.inJustDecodeBounds = false;
        // 按屏幕宽高缩小采样后解码
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        return bitmap;
    }

    public final void clearDisk() {
        File dir = new File(cacheDir);
        // Only direct children are deleted, and failed deletes are not reported.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File child : files) {
                    child.delete();
                }
                Logger.debug("BitmapCache", "Disk cache cleared");
            }
        }
    }


    /**
     * 以JPEG格式保存图片到磁盘缓存
     */
    public final void saveToDisk(String key, Bitmap bitmap) {
        String path = cacheDir + key;
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            // If the file can't be created or opened, fos stays null, the compress below fails
            // into the catch, and nothing is saved.
            file.createNewFile();
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // JPEG at quality 100 drops any alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * BitmapLoadTask checks this before saving, so a file already cached is not rewritten.
     */
    public final boolean existsOnDisk(String key) {
        String fullPath = cacheDir + key;
        File file = new File(fullPath);
        return file.exists();
    }

    public final void removeFromDisk(String key) {
        String fullPath = cacheDir + key;
        File file = new File(fullPath);
        if (file.exists()) {
            file.delete();
        }
    }
}
