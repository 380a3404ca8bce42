/*
 * Process-wide in-memory cache of request results, keyed by string, with a time-to-live per entry.
 * Entries are never removed. An expired entry is still returned, with refresh set so the caller
 * knows to fetch again.
 */
package unnamed;

import android.content.Context;

import com.mirolia.model.BaseModel;

import java.util.HashMap;

/**
 * 接口结果的内存缓存，每项按保存时长（毫秒）过期
 */
public class CacheManager2 {

    public static class CacheEntry {
        public Object data;
        /** 已过期，需要重新请求 */
        public boolean refresh;
        long expireTime;
    }

    private static CacheManager2 instance;

    private final HashMap<String, CacheEntry> entries = new HashMap<String, CacheEntry>();

    private CacheManager2() {
    }

    public static synchronized CacheManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager2();
        }
        return instance;
    }

    public synchronized CacheEntry getEntry(String key) {
        CacheEntry entry = entries.get(key);
        if (entry != null) {
            // Expiry is recomputed on each read, so refresh reflects the time of the latest
            // getEntry call.
            entry.refresh = System.currentTimeMillis() > entry.expireTime;
        }
        return entry;
    }

    public synchronized void put(String key, BaseModel data, long saveTime) {
        CacheEntry entry = new CacheEntry();
        entry.data = data;
        // saveTime is in milliseconds; a later put with the same key replaces the entry.
        entry.expireTime = System.currentTimeMillis() + saveTime;
        entries.put(key, entry);
    }
}
