/*
 * Keeps network responses as byte arrays in two levels: an in-memory LruCache of 30 entries in
 * front of a disk cache under the app cache directory. One shared instance is created lazily, and
 * its constructor first empties the old networkCache directory. Writes go to both levels, and
 * reads try memory first and then disk. If the disk cache cannot be opened, only memory is used.
 * Every public operation is synchronized on the instance, and clear() drops the shared instance so
 * the next getInstance() builds a fresh one.
 */
package com.sydatro.mask.basic.netWork.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LruCache;

import com.sydatro.cache.disk.DiskCache;
import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.basic.img.ImageLoader;
import com.sydatro.mask.basic.util.AppContext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

public class NetworkCacheDataManager {

    private static final String NETWORK_CACHE_MANAGER = "NetworkCacheDataManager";

    /**
     * volatile lets the double-checked lock below publish a fully constructed instance to other
     * threads.
     */
    private static volatile NetworkCacheDataManager instance;

    @Nullable private DiskCache diskCache;

    private LruCache<String, Object> memoryCache;

    public NetworkCacheDataManager() {

        clearDirectory("networkCache");
        try {
            File cacheDir = new File(AppContext.getContext().getCacheDir(), "networkCacheV2");
            this.diskCache = DiskCache.open(cacheDir, 1, 1, 10 * 1024 * 1024L);
            FileLogger.logTagged(NETWORK_CACHE_MANAGER,(Object) ("cacheDir:" + cacheDir.getAbsolutePath()));
        } catch (IOException e) {
            e.printStackTrace();
            // With a null disk cache, put, get and remove work on memory alone.
            this.diskCache = null;
        }

        // With LruCache's default entry size of 1, the limit is 30 entries, after which the least
        // recently used entry is evicted.
        this.memoryCache = new LruCache(30);
    }

    public static NetworkCacheDataManager getInstance() {
        // The check runs once without the lock and again inside it, so two racing threads never
        // build two instances.
        if (instance == null) {
            synchronized (NetworkCacheDataManager.class) {
                if (instance == null) {
                    instance = new NetworkCacheDataManager();
                }
            }
        }
        return instance;
    }

    public synchronized <T> void put(@NonNull String cacheKey, byte[] dataBytes) {
        //save into memory
        this.memoryCache.put(cacheKey, dataBytes);

        if (this.diskCache == null) {
            return;
        }
        try {
            //save into disk cache
            DiskCache.Editor editor = this.diskCache.edit(cacheKey);
            // The bytes are stored as a String decoded with the platform default charset. get()
            // turns it back with getBytes(), which also uses the default charset.
            editor.set(0, new String(dataBytes, Charset.defaultCharset()));

            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized <T> byte[] get(@NonNull String cacheKey) {
        // A memory hit returns the stored array object itself without touching disk.
        byte[] dataBytes = (byte[])this.memoryCache.get(cacheKey);
        if (dataBytes != null) {
            FileLogger.logTagged(NETWORK_CACHE_MANAGER,(Object) ("Memory hit cacheKey:" + cacheKey));
            return dataBytes;
        }

        if (this.diskCache == null) {
            return null;
        }
        // try-with-resources closes the snapshot. A null snapshot, an IOException or an
        // IllegalStateException all count as a miss and return null.
        try (DiskCache.Snapshot snapshot = this.diskCache.get(cacheKey)) {
            if (snapshot != null) {
                FileLogger.logTagged(NETWORK_CACHE_MANAGER,(Object) ("Disk hit cacheKey:" + cacheKey));
                return snapshot.getString(0).getBytes();
            }
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        }

        return null;
    }

    public synchronized <T> void remove(@NonNull String cacheKey) {
        this.memoryCache.remove(cacheKey);
        if (diskCache != null) {
            try {
                diskCache.remove(cacheKey);
            } catch (IOException ignored) {
            }
        }
    }

    public synchronized void clear() {
        this.memoryCache.evictAll();
        if (diskCache != null) {
            try {
                diskCache.delete();
                FileLogger.logTagged(NETWORK_CACHE_MANAGER,(Object) "cache clear success");
            } catch (IOException e) {
                FileLogger.logTagged(NETWORK_CACHE_MANAGER,(Object) "cache clear error");
            }
            // After delete() the disk cache object is not reused; the next getInstance() opens a
            // new one.
            diskCache = null;
        }
        synchronized (NetworkCacheDataManager.class) {
            // The shared reference is reset only if it still points at this object, so clearing an
            // older instance never discards a newer one.
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Deletes only the files directly inside the directory; listFiles() returns null when the
     * directory is missing, and then nothing is deleted.
     */
    private void clearDirectory(String directoryName) {
        File directory = new File(AppContext.getContext().getCacheDir(), directoryName);
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        FileLogger.logTagged(NETWORK_CACHE_MANAGER,(Object) ("Cache cleared name:" + directoryName));
    }

    /**
     * Measures only the on-disk networkCacheV2 directory, not memory, and any exception yields 0.
     */
    public synchronized long getDataSize(){
        long getDataSize=0;
        File networkCache = new File(AppContext.getContext().getCacheDir(), "networkCacheV2");
        try {
            getDataSize = ImageLoader.calculateDirSize(networkCache);
        } catch (Exception e) {
        }
        FileLogger.logTagged(NETWORK_CACHE_MANAGER,(Object) ("networkCache getDataSize:" + getDataSize));
        return getDataSize;
    }
}
