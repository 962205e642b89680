// Stand-in of the platform: in-process named locks.
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DLock {
    /** The hold of each locked key. */
    private static final Map<String, DLockInfo> HOLDS = new ConcurrentHashMap<>();

    private final String key;
    /** The hold this lock object took, or null. */
    private DLockInfo hold;

    private DLock(String key) {
        this.key = key;
    }

    public static DLock create(String key) {
        return new DLock(key);
    }

    /** Takes the key if no one holds it. */
    public synchronized boolean tryLock() {
        DLockInfo info = new DLockInfo(key, Thread.currentThread().getName());
        if (HOLDS.putIfAbsent(key, info) == null) {
            hold = info;
            return true;
        }
        return false;
    }

    /** Releases the key if this lock object holds it; does nothing otherwise. */
    public synchronized void unlock() {
        if (hold != null) {
            HOLDS.remove(key, hold);
            hold = null;
        }
    }

    /** The hold of key, or null when it is free. */
    public static DLockInfo getLockInfo(String key) {
        return HOLDS.get(key);
    }

    /** Called by the host when it resets the data: every key becomes free. */
    public static void reset() {
        HOLDS.clear();
    }
}
