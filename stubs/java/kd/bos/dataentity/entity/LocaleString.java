// Stand-in of the platform: a text in several languages, by language number.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocaleString {
    private final Map<String, String> values = new LinkedHashMap<>();

    public LocaleString() {
    }

    /** The value under the default language, zh_CN. */
    public LocaleString(String value) {
        values.put("zh_CN", value);
    }

    public void setItem(String lang, String value) {
        values.put(lang, value);
    }

    public String get(String lang) {
        return values.get(lang);
    }

    @Override
    public String toString() {
        return String.valueOf(values.get("zh_CN"));
    }
}
