/*
 * Maps named cache areas (emotion, images, objects, texts, cut, apk) onto directories and returns
 * their paths with a trailing separator. Every getter and clearer goes through getCacheSubDir.
 * That method picks a package-named cache folder on external storage when it is mounted, falls
 * back to the app's internal cache dir otherwise, and creates the subdirectory on demand. The
 * clear methods delete files inside those directories. saveStream copies a stream to a file and
 * fails unless the byte count matches the expected size.
 */
package com.quatelin.framework.emotion;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 标准文件缓存， SDCARD： /sdcard/${packageName}/cache/${subDir}/ ,
 * INTERNAL : /data/data/${packageName}/cache/${subDir}/
 */
public final class FileUtil
{
    /**
     * 表情目录
     * /{SDCARD|INTERNAL}/${packageName}/cache/emotion/${dirName}/
     * @param context 上下文
     * @param dirName 目录名称
     * @return 表情目录路径
     */
    public static final String getEmotionDir(
            final Context context,
            final String dirName
            )
    {
        // dirName becomes a nested level under "emotion", so clearEmotionCache clears every
        // emotion directory at once.
        File file = FileUtil.getCacheSubDir(context, "emotion" + File.separator + dirName);
        return file.getPath() + File.separator;
    }

    public static final void clearEmotionCache(final Context context)
    {
        FileUtil.clearDirectory(FileUtil.getCacheSubDir(context, "emotion"));
    }

    /**
     * 网络图片缓存目录
     * /{SDCARD|INTERNAL}/${packageName}/cache/images/
     * @param context 上下文
     * @return 网络图片缓存路径
     */
    public static String getImagesDir(final Context context)
    {
        File file = FileUtil.getCacheSubDir(context, "images");
        return file.getPath() + File.separator;
    }

    /**
     * 网络文件缓存目录
     * /{SDCARD|INTERNAL}/${packageName}/cache/objects/
     *
     * @param context 上下文
     * @return 网络文件缓存路径
     */
    public static String getObjectsDir(final Context context)
    {
        File file = FileUtil.getCacheSubDir(context, "objects");
        return file.getPath() + File.separator;
    }

    public static final void clearObjectCache(final Context context)
    {
        FileUtil.clearDirectory(FileUtil.getCacheSubDir(context, "objects"));
    }

    /**
     * 网络txt缓存目录
     * /{SDCARD|INTERNAL}/${packageName}/cache/texts/
     * @param context 上下文
     * @return 网络文件缓存路径
     */
    public static String getTextsDir(final Context context)
    {
        File file = FileUtil.getCacheSubDir(context, "texts");
        return file.getPath() + File.separator;
    }

    public static final void clearTextCache(final Context context)
    {
        FileUtil.clearDirectory(FileUtil.getCacheSubDir(context, "texts"));
    }

    public static final String getCutDir(final Context context)
    {
        File file = FileUtil.getCacheSubDir(context, "cut");
        return file.getPath() + File.separator;
    }

    /**
     * 获取缓存的子目录（SD卡或内部存储），目录不存在则创建之
     *
     * @param context 上下文
     * @param subDir 子目录名称
     * @return 缓存子目录
     */
    private static File getCacheSubDir(final Context context, final String subDir)
    {
        String path = null;
        // The storage state is checked on every call, so the same name can resolve to external
        // storage on one call and to internal storage on the next.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            final File sdFilePath = new File(Environment.getExternalStorageDirectory().getPath() + File.separator
                    + context.getPackageName() + "/cache/");
            if (!sdFilePath.exists())
            {
                // mkdir creates only the last level, but the mkdirs below creates any missing
                // parents of the final folder anyway.
                sdFilePath.mkdir();
            }
            path = sdFilePath.getPath();
        }
        else
        {
            path = context.getCacheDir().getPath();
        }

        final File folder = new File(path + File.separator + subDir);

        if (!folder.exists())
        {
            // mkdirs' result is not checked, so a folder that could not be created is still
            // returned.
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Recursively deletes every file under dir but keeps the directories themselves, emptied. A
     * null, non-directory or unlistable dir is ignored. The debug line is logged once for each
     * directory level visited.
     */
    private static void clearDirectory(File dir)
    {
        if (null == dir || !dir.isDirectory())
        {
            return;
        }
        File[] subs = dir.listFiles();
        if (null == subs)
        {
            return;
        }
        for (File sub : subs)
        {
            if (sub.isDirectory())
            {
                clearDirectory(sub);
                continue;
            }
            sub.delete();
        }
        Logger.debug("FileUtil", "path cache cleared");
    }

    public static void clearApkCache(final Context context)
    {
        // Unlike clearDirectory, only the direct entries are deleted. File.delete fails on a
        // non-empty subdirectory, so such a subdirectory and its contents are left in place.
        File dir = FileUtil.getCacheSubDir(context, "apk");
        if (null == dir || !dir.isDirectory())
        {
            return;
        }
        File[] subs = dir.listFiles();
        if (null == subs)
        {
            return;
        }
        for (File sub : subs)
        {
            sub.delete();
        }
        Logger.debug("FileUtil", "apk path cache cleared");
    }

    /**
     * 将 file save 到 filePath
     * @param file 输入流
     * @param saveFilePath 保存路径
     * @param size 应下载的字节数
     * @throws IOException 读写失败或下载不完整
     */
    public static boolean saveStream(
            InputStream file,
            String saveFilePath,
            long size) throws IOException
    {
        OutputStream outputStream = null;
        int downloadSize = 0;
        try
        {
            byte[] buf = new byte[1024];
            int total = 0;
            outputStream = new FileOutputStream(new File(saveFilePath));
            // Copies in 1 KB chunks until read returns 0 or -1. downloadSize counts the bytes
            // actually written.
            while ((total = file.read(buf)) > 0)
            {
                outputStream.write(buf, 0, total);
                downloadSize += total;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            if (null != outputStream)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            // The check runs in finally, so it follows both a normal copy and a failed one. When
            // the counts differ, this throw replaces any IOException rethrown from the catch. If
            // the method returns at all, it returns true.
            if (downloadSize != size)
            {
                throw new IOException("下载不完整，应下" + size + ", 实下" + downloadSize);
            }
            Logger.debug("FileUtil",  "下载完整了，length = " + size + ", savePath = " + saveFilePath);
        }
        return true;
    }

    public static File getExternalFile(final Context context, final String dirType,
            final String fileName)
    {
        File targetDir = null;
        // When storage is not mounted, targetDir stays null, and new File(null, fileName) is just
        // the bare relative name.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            targetDir = context.getExternalFilesDir(dirType);
        }
        return new File(targetDir, fileName);
    }

}
