// Stand-in of the platform: the prompt-word cache, read from t_int_promptwordtran_l on first use.
package kd.bos.dataentity.resource.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class PromptWordCacheNew {
    private static final String SQL =
            "SELECT fresid, fprojectnumber, flocaleid, ftranslation FROM t_int_promptwordtran_l";

    /** project + key -> (locale -> translation). */
    private static Map<String, Map<String, String>> words;

    /** The translations of key in project by locale; empty when there are none. */
    public static synchronized Map<String, String> getTranslations(String project, String key) {
        if (words == null) {
            words = load();
        }
        return words.getOrDefault(project + key, Collections.emptyMap());
    }

    /** Empties the cache; the next lookup reads the table again. */
    public boolean removeAll() {
        reset();
        return true;
    }

    /**
     * Forgets the account's default language. Nothing in this stand-in asks for that language
     * (ResManager uses the request's language), so none is cached and there is nothing to forget.
     */
    public static void removeAccountDefaultLang() {
    }

    /** Called by the host when it resets the data. */
    public static synchronized void reset() {
        words = null;
    }

    private static Map<String, Map<String, String>> load() {
        return DB.query(DBRoute.base, SQL, new Object[0], rs -> {
            Map<String, Map<String, String>> result = new HashMap<>();
            while (rs.next()) {
                result.computeIfAbsent(rs.getString("fprojectnumber") + rs.getString("fresid"), k -> new HashMap<>())
                        .put(rs.getString("flocaleid"), rs.getString("ftranslation"));
            }
            return result;
        });
    }
}
