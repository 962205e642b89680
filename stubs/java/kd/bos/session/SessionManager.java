// Stand-in of the platform: session values kept in memory, by session id.
package kd.bos.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager {
    private static final Map<String, Map<String, String>> SESSIONS = new ConcurrentHashMap<>();

    public static void editSessionValue(String sessionId, String key, String value) {
        SESSIONS.computeIfAbsent(sessionId, k -> new ConcurrentHashMap<>()).put(key, value);
    }

    public static String getSessionValue(String sessionId, String key) {
        Map<String, String> values = SESSIONS.get(sessionId);
        return values == null ? null : values.get(key);
    }

    public static void clear() {
        SESSIONS.clear();
    }
}
