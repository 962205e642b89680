// Stand-in of the platform: the clock and the system time zone (setting inte.systimezone, an inte_timezone id).
package kd.bos.servicehelper;

import java.util.Date;

import kd.bos.service.InteTimeZone;

public class TimeServiceHelper {
    private static final long DEFAULT_SYS_TIMEZONE = 320881823238577152L;

    public static Date now() {
        return new Date();
    }

    public static Date getCurrentSystemTime() {
        return new Date();
    }

    /** The system time zone; its info is null when no inte_timezone row has the configured id. */
    public static InteTimeZone getSysTimeZone() {
        long id = Long.getLong("inte.systimezone", DEFAULT_SYS_TIMEZONE);
        return new InteTimeZone(BusinessDataServiceHelper.loadSingle(id, "inte_timezone"));
    }
}
