// Stand-in of the platform: the enabled languages of an account, cached in LocalCacheUtils.
package kd.bos.login.user;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dc.api.model.Account;
import kd.bos.login.model.Language;
import kd.bos.login.utils.LocalCacheUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class LanguageService {

    /** The inte_enabledlanguage languages with enabledlang on, kept under accountId + "alllangues". */
    @SuppressWarnings("unchecked")
    public static List<Language> getAllLanguage(Account account) {
        String key = account.getAccountId() + "alllangues";
        List<Language> languages = (List<Language>) LocalCacheUtils.get(key);
        if (languages == null) {
            List<Language> loaded = new ArrayList<>();
            for (DynamicObject lang : BusinessDataServiceHelper.load("inte_enabledlanguage", "number",
                    new QFilter[] {new QFilter("enabledlang", "=", true)})) {
                loaded.add(new Language(lang.getString("number")));
            }
            languages = Collections.unmodifiableList(loaded);
            LocalCacheUtils.put(key, languages);
        }
        return languages;
    }
}
