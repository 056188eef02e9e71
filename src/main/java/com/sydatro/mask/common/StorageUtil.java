/*
 * Works with the app folder on shared external storage: free space, mount state, and paths under a
 * mask directory, with the video and glide subfolders created on demand. MASK_DIR is computed once
 * when the class loads and ends in a separator, so callers append bare names.
 */
package com.sydatro.mask.common;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {

    public static final String MASK_DIR = Environment
            .getExternalStorageDirectory().getAbsolutePath() + File.separator + "mask" + File.separator;

    public static long getAvailableSpaceMb() {

        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long availableBlocks;
        long blockSize;
        // The long getters exist only from API 18; older releases use the int versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableBlocks = statFs.getAvailableBlocksLong();
            blockSize = statFs.getBlockSizeLong();
        } else {
            availableBlocks = statFs.getAvailableBlocks();
            blockSize = statFs.getBlockSize();
        }
        // Converts bytes to MiB with integer division: 1000 blocks of 4096 bytes give 4,096,000 /
        // 1,048,576 = 3.
        long mbAvail = (availableBlocks * blockSize) / 1048576;

        return mbAvail;
    }

    public static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getMaskPath(String path) {
        return MASK_DIR + path;
    }

    public static String getVideoDir() {
        String videoDir = MASK_DIR + "video";
        File dir = new File(videoDir);
        // The path is returned whether or not mkdirs succeeds.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return videoDir;
    }

    public static final String getGlideDir() {
        String imagePath = MASK_DIR + "glide";
        File dir = new File(imagePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return imagePath;
    }
}
