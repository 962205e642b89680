// Stand-in of the platform: the signed-in user's request context, set by the host when a user signs in.
package kd.bos.context;

import kd.bos.lang.Lang;
import kd.bos.session.SessionManager;

public class RequestContext {
    private static volatile RequestContext current;

    private final long userId;
    private final Lang lang;

    public RequestContext(long userId, Lang lang) {
        this.userId = userId;
        this.lang = lang;
    }

    public static RequestContext get() {
        return current;
    }

    public static void set(RequestContext context) {
        current = context;
    }

    public long getCurrUserId() {
        return userId;
    }

    public String getUserId() {
        return String.valueOf(userId);
    }

    public String getAccountId() {
        return "demo_account";
    }

    public String getTenantCode() {
        return "demo_tenant";
    }

    public String getGlobalSessionId() {
        return "session_" + userId;
    }

    /** The session's language once SessionManager has set one, else the language signed in with. */
    public Lang getLang() {
        String language = SessionManager.getSessionValue(getGlobalSessionId(), "language");
        return language == null ? lang : Lang.valueOf(language);
    }

    public String getClientFullContextPath() {
        return "http://localhost:8080/ierp/";
    }
}
