// Stand-in of the platform: a held lock: its key and the thread holding it.
package kd.bos.dlock;

public class DLockInfo {
    private final String key;
    private final String holder;

    public DLockInfo(String key, String holder) {
        this.key = key;
        this.holder = holder;
    }

    public String getKey() {
        return key;
    }

    public String getHolder() {
        return holder;
    }
}
