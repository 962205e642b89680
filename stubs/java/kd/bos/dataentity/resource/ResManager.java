// Stand-in of the platform: prompt texts in the request's language, from the prompt-word cache.
package kd.bos.dataentity.resource;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.cache.PromptWordCacheNew;
import kd.bos.lang.Lang;

public class ResManager {

    /** The translation of key/project into the request's language, else text; formatted with args when given. */
    public static String loadKDString(String text, String key, String project, Object... args) {
        String translation = PromptWordCacheNew.getTranslations(project, key).get(currentLang());
        String result = translation == null || translation.isEmpty() ? text : translation;
        if (args != null && args.length > 0) {
            result = String.format(result, args);
        }
        return result;
    }

    /** The default text under zh_CN and each cached translation under its language. */
    public static LocaleString getLocaleString(String text, String key, String project) {
        LocaleString result = new LocaleString(text);
        for (Map.Entry<String, String> entry : PromptWordCacheNew.getTranslations(project, key).entrySet()) {
            if (entry.getValue() != null) {
                result.setItem(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private static String currentLang() {
        RequestContext context = RequestContext.get();
        return context == null ? Lang.zh_CN.name() : context.getLang().name();
    }
}
