// Stand-in of the platform: the cache of enabled languages, read from inte_enabledlanguage on first use.
package kd.bos.inte.service.cache;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class InteCacheMrgNew {
    private static List<DynamicObject> enabledLangs;

    /** The inte_enabledlanguage rows with enabledlang on. */
    public List<DynamicObject> getEnabledLangs() {
        synchronized (InteCacheMrgNew.class) {
            if (enabledLangs == null) {
                enabledLangs = Collections.unmodifiableList(Arrays.asList(BusinessDataServiceHelper.load(
                        "inte_enabledlanguage", "number,name,isdefault,isdefaultsend,enabledlang",
                        new QFilter[] {new QFilter("enabledlang", "=", true)})));
            }
            return enabledLangs;
        }
    }

    public void clearEnabledLangCache() {
        reset();
    }

    /** Called by the host when it resets the data. */
    public static synchronized void reset() {
        enabledLangs = null;
    }
}
