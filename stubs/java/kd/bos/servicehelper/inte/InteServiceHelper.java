// Stand-in of the platform: the system and the users' time zones.
package kd.bos.servicehelper.inte;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class InteServiceHelper {
    private static final String INTE_USERTIMEZONE = "inte_usertimezone";

    /** The inte_timezone row of the system time zone. */
    public static DynamicObject getSysTimezone() {
        return TimeServiceHelper.getSysTimeZone().getInfo();
    }

    /** The user's saved time zone, else the system time zone. */
    public static DynamicObject getUserTimezone(long userId) {
        DynamicObject[] rows = loadUserRows(userId);
        DynamicObject zone = rows.length > 0 ? rows[0].getDynamicObject("timezone") : null;
        return zone != null ? zone : getSysTimezone();
    }

    /** Saves zone as the user's time zone, updating the user's row or adding one. */
    public static void saveUserTimezone(long userId, DynamicObject zone) {
        DynamicObject[] rows = loadUserRows(userId);
        DynamicObject row = rows.length > 0 ? rows[0] : BusinessDataServiceHelper.newDynamicObject(INTE_USERTIMEZONE);
        row.set("user", userId);
        row.set("timezone", zone);
        SaveServiceHelper.save(new DynamicObject[] {row});
    }

    private static DynamicObject[] loadUserRows(long userId) {
        return BusinessDataServiceHelper.load(INTE_USERTIMEZONE, "user,timezone",
                new QFilter[] {new QFilter("user", "=", userId)});
    }
}
