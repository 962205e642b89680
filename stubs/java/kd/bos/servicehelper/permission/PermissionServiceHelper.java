// Stand-in of the platform: user permissions, read from bos_user.
package kd.bos.servicehelper.permission;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PermissionServiceHelper {

    /** The user's isadmin flag; false for an unknown user. */
    public static boolean isAdminUser(long userId) {
        DynamicObject user = QueryServiceHelper.queryOne("bos_user", "isadmin",
                new QFilter[] {new QFilter("id", "=", userId)});
        return user != null && user.getBoolean("isadmin");
    }
}
