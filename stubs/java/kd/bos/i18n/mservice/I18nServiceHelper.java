// Stand-in of the platform: gives new users personal format settings copied from the default format record.
package kd.bos.i18n.mservice;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class I18nServiceHelper {
    private static final String INTE_FORMATCFG = "inte_formatcfg";
    /** Fields copied as they are from the default record to the user's record. */
    private static final String[] COPIED = {"firstdayofweek", "dateformat", "timeformat", "numgroupformat",
        "decimalpoint", "zeroshow", "negativeformat", "numseparator", "amsign", "pmsign", "currposformat",
        "currnegformat", "democurrency", "iscustom"};

    /** Each listed user without an inte_formatcfg row gets one from the default format record. */
    public static void saveUserFormatConfigByDefault(List<Object> userIds) {
        DynamicObject[] defaults = BusinessDataServiceHelper.load("inte_formatcfg_default",
                "plan," + String.join(",", COPIED) + ",currcnyshowprefix", new QFilter[0]);
        if (defaults.length == 0) {
            return;
        }
        DynamicObject byDefault = defaults[0];
        Set<Long> ids = new LinkedHashSet<>();
        for (Object userId : userIds) {
            ids.add(Long.valueOf(String.valueOf(userId)));
        }
        List<DynamicObject> created = new ArrayList<>();
        for (Long id : ids) {
            if (QueryServiceHelper.queryOne(INTE_FORMATCFG, "id", new QFilter[] {new QFilter("user", "=", id)}) != null) {
                continue;
            }
            DynamicObject formatcfg = BusinessDataServiceHelper.newDynamicObject(INTE_FORMATCFG);
            formatcfg.set("user", id);
            formatcfg.set("plan", byDefault.getDynamicObject("plan"));
            formatcfg.set("timezone", InteServiceHelper.getSysTimezone());
            for (String field : COPIED) {
                formatcfg.set(field, byDefault.get(field));
            }
            formatcfg.set("cnyshowprefix", byDefault.get("currcnyshowprefix"));
            created.add(formatcfg);
        }
        if (!created.isEmpty()) {
            SaveServiceHelper.save(created.toArray(new DynamicObject[0]));
        }
    }
}
