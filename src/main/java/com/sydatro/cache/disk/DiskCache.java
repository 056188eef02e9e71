/*
 * Opens a DiskLruCache through the static open factory and wraps it so that only string values are
 * exposed. Writing goes through edit, which gives an Editor whose set and commit are passed to the
 * library editor. Reading goes through get, which gives a Snapshot to read with getString and then
 * close. IOExceptions from the library pass through unchanged.
 */
package com.sydatro.cache.disk;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * An LRU cache of string values on disk, handed on to com.jakewharton's DiskLruCache.
 */
public final class DiskCache {
    private final DiskLruCache cache;

    private DiskCache(DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // valueCount fixes how many values each entry holds, and so which indexes Editor.set and
        // Snapshot.getString accept.
        return new DiskCache(DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /** Null when the entry is being edited already. */
    public Editor edit(String key) throws IOException {
        DiskLruCache.Editor editor = cache.edit(key);
        // The library's null passes through instead of being wrapped.
        return editor == null ? null : new Editor(editor);
    }

    /** Null when there is no readable entry. */
    public Snapshot get(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = cache.get(key);
        return snapshot == null ? null : new Snapshot(snapshot);
    }

    public boolean remove(String key) throws IOException {
        // Returns the library's result for the key.
        return cache.remove(key);
    }

    public void delete() throws IOException {
        // Closes the cache and deletes its stored files, so the instance is not used afterwards.
        cache.delete();
    }

    public static final class Editor {
        private final DiskLruCache.Editor editor;

        Editor(DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public void set(int index, String value) throws IOException {
            // index runs from 0 to valueCount-1, as set in open.
            editor.set(index, value);
        }

        public void commit() throws IOException {
            // Values written with set are published to readers only once committed.
            editor.commit();
        }
    }

    /**
     * Being Closeable, it can sit in a try-with-resources block so the library snapshot is always
     * closed after reading.
     */
    public static final class Snapshot implements Closeable {
        private final DiskLruCache.Snapshot snapshot;

        Snapshot(DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        public String getString(int index) throws IOException {
            return snapshot.getString(index);
        }

        @Override
        public void close() {
            snapshot.close();
        }
    }
}
