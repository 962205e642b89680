// Stand-in of the platform: the i18n service (message language, default format plan).
package kd.bos.inte.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.inte.api.EnabledLang;
import kd.bos.inte.api.IInteService;
import kd.bos.inte.service.cache.InteCacheMrgNew;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class InteServiceImpl implements IInteService {

    /** The user's inte_userlang language, else the enabled default send language; null if neither exists. */
    @Override
    public EnabledLang getUserLang(Long userId) {
        DynamicObject[] userLangs = BusinessDataServiceHelper.load("inte_userlang", "user,lang",
                new QFilter[] {new QFilter("user", "=", userId)});
        if (userLangs.length > 0) {
            DynamicObject lang = userLangs[0].getDynamicObject("lang");
            if (lang != null) {
                return new EnabledLang(lang.getString("number"), lang.getString("name"));
            }
        }
        for (DynamicObject lang : new InteCacheMrgNew().getEnabledLangs()) {
            if (lang.getBoolean("isdefaultsend")) {
                return new EnabledLang(lang.getString("number"), lang.getString("name"));
            }
        }
        return null;
    }

    /** The plan (inte_programme) of the default format record; null when there is none. */
    public DynamicObject getUserDefaultProgramme(Long userId) {
        DynamicObject[] defaults = BusinessDataServiceHelper.load("inte_formatcfg_default", "plan", new QFilter[0]);
        return defaults.length > 0 ? defaults[0].getDynamicObject("plan") : null;
    }
}
