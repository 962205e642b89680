/*
 * Fills in empty abbreviation codes on enabled-language rows, copying each one from the language
 * row that has the same fid. It runs as one query followed by one update per row. The query keeps
 * only rows whose enabled code is null or empty and whose source code is not, so a second run
 * finds nothing and logs nothing. Any exception ends the pass, appends its message to processInfo
 * and returns false.
 */
package kd.bos.inte.formplugin.upgrade;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * 语言表简码字段修复：已启用语言的简码为空时，取语言表中该语言的简码
 */
public class UpgradeLangUtil {

    /**
     * 修复已启用语言的简码字段
     * @param processInfo 失败时写入原因
     * @param log 每修复一种语言写入一行
     * @return 是否修复成功
     */
    public static boolean upgrade(StringBuilder processInfo, StringBuilder log) {
        try {
            // 已启用语言与语言表共用主键
            List<Object[]> langList = DB.query(DBRoute.base,
                    "select e.fid, e.fnumber, l.fabbrcode from t_int_enabledlanguage e inner join t_int_language l on e.fid = l.fid "
                            + "where (e.fabbrcode is null or e.fabbrcode = '') and l.fabbrcode is not null and l.fabbrcode <> ''",
                    null, rs -> {
                        List<Object[]> list = new ArrayList<>();
                        while (rs.next()) {
                            // Each row becomes {fid as long, fnumber, source fabbrcode}, and the
                            // loop below reads the row by these positions.
                            list.add(new Object[]{rs.getLong("fid"), rs.getString("fnumber"), rs.getString("fabbrcode")});
                        }
                        return list;
                    });
            for (Object[] lang : langList) {
                // lang[2] is the copied code and lang[0] is the key, and fnumber (for example
                // zh_CN) names the language in the log line.
                DB.execute(DBRoute.base, "update t_int_enabledlanguage set fabbrcode = ? where fid = ?", new Object[]{lang[2], lang[0]});
                log.append(ResManager.loadKDString("语言%1$s的简码已修复为%2$s。", "UpgradeLangUtil_0", "bos-int-formplugin",
                        new Object[]{lang[1], lang[2]})).append("\r\n");
            }
            return true;
        } catch (Exception e) {
            processInfo.append(e.getMessage());
            return false;
        }
    }
}
