/*
 * Resolves the app's storage directories and reads and writes files, JSON text and bitmaps inside
 * them. getRootStroageDir picks a folder on external storage or falls back to the app cache
 * directory. The config, data and file getters resolve that root again on every call and create
 * their subfolder under it. savaJson2Local and readFile2Json share the data folder through
 * ComponentContext, and saveBitmapToSdcard writes into the file folder. The remaining helpers
 * stand alone; many catch and print their exceptions, so callers get null, zero or partial results
 * instead of an error.
 */
package com.jalterel.live.stub.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;

import com.jalterel.live.stub.base.ComponentContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 文件工具类。
 */
public class FileUtil {
    /**
     * ROOT_DIR is created only under the external storage root; the other three names are
     * subfolders of whichever root getRootStroageDir returns.
     */
    private static final String ROOT_DIR = "elephant";
    private static final String CONFIG_DIR = "config";
    private static final String DATA_DIR = "data";
    private static final String FILE_DIR = "file";

    /**
     * Every member is static, so an instance carries no state.
     */
    public FileUtil() {
    }

    /**
     * 获取存储的跟目录。
     */
    public static String getRootStroageDir(Context context) {
        // External storage is used only when it is mounted and the ROOT_DIR directory
        // exists after mkdirs; otherwise the app cache directory is used.
        String externalStorageState = Environment.getExternalStorageState();
        File dir;
        if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            File externalDir = Environment.getExternalStorageDirectory();
            dir = new File(externalDir, ROOT_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // mkdirs can fail, for example without write access, so existence is checked again
            // rather than trusted; on failure control falls through to the cache directory.
            if (dir.exists()) {
                return dir.getAbsolutePath();
            }
        }

        // Fallback root. If even this cannot be created the method throws, and so can every getter
        // built on it.
        dir = context.getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (dir.exists()) {
            return dir.getAbsolutePath();
        } else {
            throw new IllegalArgumentException("您的设备不支持缓存目录的创建，会影响你的使用体验！！！");
        }
    }

    /**
     * The path is returned even if mkdirs failed, so the folder may not exist; the root is
     * resolved again on each call, so the result can move between external storage and cache if
     * the mount state changes.
     */
    public static String getConfigDir(Context context) {
        String dirParent = getRootStroageDir(context);
        File file = new File(dirParent, CONFIG_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

    /**
     * Same pattern as getConfigDir, but for the DATA_DIR subfolder that the JSON helpers read and
     * write.
     */
    public static String getDataCacheDir(Context context) {
        String dirParent = getRootStroageDir(context);
        File file = new File(dirParent, DATA_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Same pattern for the FILE_DIR subfolder, where saveBitmapToSdcard writes.
     */
    public static String getFileDir(Context context) {
        String dirParent = getRootStroageDir(context);
        File file = new File(dirParent, FILE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 递归修改文件权限为755
     */
    public static void modifyFile(File file) {
        // Resolves the absolute path and hands it to the String overload, which does the work.
        String filePath = file.getAbsolutePath();
        modifyFile(filePath);
    }

    public static void modifyFile(String path) {
        try {
            // The chmod process is started but not waited on, so it may still be running when this
            // returns; its exit status and output are never read.
            String[] cmd = {"chmod", "-R", "755", path};
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存json到本地
     */
    public static void savaJson2Local(String saveFileName, String jsonObject) {
        // A null or empty name or content writes nothing and leaves any existing file untouched.
        if (TextUtils.isEmpty(saveFileName) || TextUtils.isEmpty(jsonObject)) {
            return;
        }
        FileOutputStream outputStream = null;
        try {
            File file = new File(getDataCacheDir(ComponentContext.getContext()),
                    saveFileName);
            // The old file is removed first, so if opening or writing fails the previous content
            // is already gone.
            if (file.exists()) {
                file.delete();
            }
            outputStream = new FileOutputStream(file);
            // Encoded with the platform default charset, matching the decoding in readFile2Json.
            outputStream.write(jsonObject.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            Utils.closeIO(outputStream);
        }
    }

    /**
     * Returns null when the file is missing or the read fails, and an empty string for an empty
     * file; the whole file is gathered in memory in 1024-byte chunks.
     */
    public static String readFile2Json(String name) {
        String json = null;
        File file = new File(getDataCacheDir(ComponentContext.getContext()), name);
        if (file.exists()) {
            FileInputStream fio = null;
            try {
                fio = new FileInputStream(file);
                byte[] buff = new byte[1024];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int len = 0;
                while ((len = fio.read(buff, 0, buff.length)) != -1) {
                    bytes.write(buff, 0, len);
                }
                // Decodes with the platform default charset, mirroring getBytes in savaJson2Local.
                json = bytes.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeIO(fio);
            }
        }
        return json;
    }

    /**
     * 保存图片到sd卡上
     */
    public static void saveBitmapToSdcard(Context context, Bitmap bitmap, String fileName) {
        File file = new File(getFileDir(context), fileName);
        FileOutputStream outputStream = null;
        try {
            // createNewFile just returns false for an existing file; FileOutputStream then
            // truncates it, so an existing image is replaced.
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            // JPEG at quality 50; JPEG stores no transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Flush and close happen only if the stream was opened; a failure there is printed and
            // swallowed.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取内存卡的可用容量大小
     *
     * @return 可用字节数
     */
    public static long getAvailableStore() {
        // Free bytes equal available blocks times block size, for example 1000 blocks of 4096
        // bytes gives 4096000; both values are long, so the product is computed in long.
        String path = Environment.getExternalStorageDirectory().getPath();
        StatFs statFs = new StatFs(path);
        long blocSize = statFs.getBlockSize();
        long availaBlock = statFs.getAvailableBlocks();
        return availaBlock * blocSize;
    }

    /**
     * 读图片
     *
     * @param resId   资源id
     */
    public static Bitmap readBitMap(Context context, int resId) {
        // Decodes at 2 bytes per pixel with no alpha channel; decodeStream returns null for data
        // it cannot decode, and the raw stream is closed right after decoding.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        Utils.closeIO(is);
        return bitmap;
    }

    /**
     * 读图片并缩放到指定宽高
     *
     * @param resId   资源id
     */
    public static Bitmap readBitMap(Context context, int resId, int width, int height) {
        // Same decoding as the two-argument overload, then the result is passed through
        // scaleBitmap.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        Utils.closeIO(is);
        return scaleBitmap(bitmap, width, height);
    }

    /**
     * 缩放图片
     */
    public static Bitmap scaleBitmap(Bitmap bm, int width, int height) {
        Matrix m = new Matrix();
        int bwidth = bm.getWidth();
        int bheight = bm.getHeight();

        // For a positive target, the factor is target over source. For example, width 100 on a
        // 200-pixel bitmap gives sx 0.5. Zero or less keeps that dimension.
        float sx = width <= 0 ? 1 : width / (float) bwidth;
        float sy = height <= 0 ? 1 : height / (float) bheight;
        m.postScale(sx, sy);

        // The source bitmap is not recycled here; the caller still owns it.
        return Bitmap.createBitmap(bm, 0, 0, bwidth, bheight, m, true);
    }

    /**
     * 删除文件夹里所有的文件（子文件夹本身保留）
     */
    public static void deleteAll(File file) {
        // Recurses into subfolders but deletes only files, so the folder tree itself stays. If
        // file is null or not a readable directory, the resulting exception is caught and printed
        // and nothing is deleted.
        try {
            File[] files = file.listFiles();
            if (null != file && file.listFiles().length != 0) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteAll(f);
                    } else {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文件夹大小
     */
    public static long getFileSize(final File folder) {
        // Only file lengths are summed; folders add nothing of their own. A failing subfolder adds
        // 0, and an exception partway through the loop returns the sum gathered so far.
        long sum = 0L;
        try {
            if (folder != null && folder.listFiles().length > 0) {
                for (File file : folder.listFiles()) {
                    if (file.isDirectory()) {
                        sum += getFileSize(file);
                    } else {

                        sum += file.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sum;
    }

    /**
     * 格式化文件大小按要求返回单位为k，m，g
     *
     * @param fileS
     * @return 格式化单位
     */
    public static String formatFileSize(long fileS) {
        // Anything under 1 MiB is shown in K, even below 1 KiB: 512 gives "0.50K". 1536000 is
        // under 1 GiB, and 1536000 / 1048576 = 1.4648 gives "1.46M".
        DecimalFormat df = new DecimalFormat("#0.00");
        String fileSizeString;
        if (fileS < 1024 * 1024L) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1024 * 1024 * 1024L) {
            fileSizeString = df.format((double) fileS / (1024 * 1024)) + "M";
        } else {
            fileSizeString = df.format((double) fileS / (1024 * 1024 * 1024)) + "G";
        }
        return fileSizeString;
    }

    /**
     * 回收View背景Bitmap占用的内存空间，并清除背景
     */
    public static void BitmapRecycle(View parent) {

        // The do/while(false) block exits at the first missing step, so recycle runs only for a
        // BitmapDrawable background that holds a bitmap.
        do {
            if (parent == null)
                break;

            Drawable bg = parent.getBackground();
            if (bg == null)
                break;

            if (bg instanceof BitmapDrawable == false)
                break;

            BitmapDrawable bgd = (BitmapDrawable) bg;
            if (bgd == null)
                break;

            Bitmap bm = bgd.getBitmap();
            if (bm == null)
                break;

            LogUtil.i("recycle");

            // Once recycled, the bitmap cannot be drawn by any other drawable that shares it.
            bm.recycle();

        } while (false);

        // The background is cleared even when nothing was recycled.
        if (parent != null) {
            parent.setBackgroundResource(0);
        }
    }

    /**
     * 拷贝文件
     */
    public static void copyFile(File src, File dst) {
        FileInputStream streamIn = null;
        FileOutputStream streamOut = null;
        // The destination is deleted before the source is opened, so if the source cannot be read,
        // dst ends up missing.
        if (dst.exists()) {
            dst.delete();
        }
        try {
            streamIn = new FileInputStream(src);
            streamOut = new FileOutputStream(dst);
            int b;
            // Copies in 1024-byte chunks; a failure midway leaves a partial destination file.
            byte[] buff = new byte[1024];
            while ((b = streamIn.read(buff)) != -1) {
                streamOut.write(buff, 0, b);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            Utils.closeIO(streamIn);
            Utils.closeIO(streamOut);
        }
    }

    /**
     * 判断文件是否存在
     */
    public static boolean exists(File file) {
        // Null-safe, so callers can pass a file that may not have been resolved.
        return file != null && file.exists();
    }
}
