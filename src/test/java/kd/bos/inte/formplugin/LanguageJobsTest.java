/*
 * Signs in as admin on freshly reset data and walks through enabling languages, moving the default
 * flag between rows, the delete rules of the enabled-language list, and clearing cached
 * translations. Results are read straight from the tables through isDefault, where null means the
 * row was never written. The last test checks the static day-difference helper on dates built at
 * midnight.
 */
package kd.bos.inte.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.MessageBoxOptions;
import kd.bos.host.Host;
import kd.bos.mvc.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.session.SessionManager;

class LanguageJobsTest {
    /**
     * Signed in again before every test, after the data reset.
     */
    private Host host;

    @BeforeEach
    void setUp() {
        Host.resetData();
        host = Host.signIn("admin");
    }

    /**
     * Runs a statement without parameters on the base route, and is used to seed or change rows.
     */
    private static void sql(String sql) {
        DB.execute(DBRoute.base, sql, null);
    }

    /** fisdefault of a table's row, or null when there is no row with that id. */
    private static Boolean isDefault(String table, long id) {
        // A stored null fisdefault would read back as false through getBoolean, so a null result
        // only ever means there is no row.
        return DB.query(DBRoute.base, "select fisdefault from " + table + " where fid = ?", new Object[] {id},
                rs -> rs.next() ? rs.getBoolean(1) : null);
    }

    /**
     * Seeds language 13, which is neither default nor standard and has no enabled row yet.
     */
    private static void addFrench() {
        sql("insert into t_int_language (fid, fnumber, fname, fabbrcode, fisdefault, fisstandard)"
                + " values (13, 'fr_FR', 'French', 'FR', false, false)");
    }

    @Test
    void enableLanguage() {
        ListView list = host.openList("inte_enabledlanguage");
        // The edit form is opened with the list as its parent, so the success notice and confirm
        // raised after saving land on the list.
        FormView f = host.open("inte_enabledlanguage", null, list);
        // Choosing language 11 copies its number, name and abbreviation into the record fields and
        // into the display fields.
        f.userSetValue("language", 11L);
        assertEquals("en_US", f.getModel().getValue("number"));
        assertEquals("EN", f.getModel().getValue("abbrcode"));
        assertEquals("English", f.getModel().getValue("name"));
        assertEquals("English", f.getModel().getValue("languagename"));
        assertEquals("EN", f.getModel().getValue("langabbrcode"));
        // Enabling English fails the licence check: a tip appears and no row 11 is written.
        f.userSetValue("enabledlang", true);
        f.click("btnok");
        assertEquals(List.of(String.format("启用%s语种失败，请检查语言包许可。", "English")), f.getNotifications("tip"));
        assertNull(isDefault("t_int_enabledlanguage", 11));

        FormView dup = host.open("inte_enabledlanguage", null, list);
        // Language 10 already has an enabled row, so adding it again is refused.
        dup.userSetValue("language", 10L);
        dup.click("btnok");
        assertEquals(List.of("该语种已存在，请勿重复添加。"), dup.getNotifications("tip"));

        addFrench();
        FormView fr = host.open("inte_enabledlanguage", null, list);
        fr.userSetValue("language", 13L);
        // Making French the default first asks with an OK/Cancel confirm naming French, and
        // nothing is written until it is answered. Yes clears the flag on row 10 and sets it on
        // row 13.
        fr.userSetValue("isdefault", true);
        fr.click("btnok");
        assertEquals(MessageBoxOptions.OKCancel, fr.getConfirm().options);
        assertTrue(fr.getConfirm().message.contains("French"));
        assertNull(isDefault("t_int_enabledlanguage", 13));
        fr.answer(true);
        assertEquals(false, isDefault("t_int_enabledlanguage", 10));
        assertEquals(true, isDefault("t_int_enabledlanguage", 13));
        // After the save, success is shown on the list, the list raises a confirm handled by
        // EnabledLanguageListPlugin, and the form closes.
        assertEquals(List.of("保存成功。"), list.getNotifications("success"));
        assertEquals(EnabledLanguageListPlugin.class.getName(), list.getConfirm().listener.getClassName());
        assertTrue(fr.isClosed());
    }

    @Test
    void defaultMoveRollsBackWhenTheSaveFails() {
        addFrench();
        ListView list = host.openList("inte_enabledlanguage");
        FormView fr = host.open("inte_enabledlanguage", null, list);
        fr.userSetValue("language", 13L);
        fr.userSetValue("isdefault", true);
        fr.userSetValue("name", "x".repeat(2001)); // too long for fname: the save of this record fails
        fr.click("btnok");
        // The failing save comes out as an exception from answer. Row 10 keeps the default and no
        // row 13 exists, so clearing the old default is undone together with the failed insert.
        assertThrows(RuntimeException.class, () -> fr.answer(true));
        assertEquals(true, isDefault("t_int_enabledlanguage", 10));
        assertNull(isDefault("t_int_enabledlanguage", 13));
    }

    @Test
    void enabledLanguageList() {
        // Seeds row 11 with stale name Eng and code E. The list shows the language table's English
        // and EN instead, with the licence status 无许可 for row 11 and - on the next row.
        sql("insert into t_int_enabledlanguage (fid, fnumber, fname, fabbrcode, flanguageid, fenabledlang)"
                + " values (11, 'en_US', 'Eng', 'E', 11, true)");
        ListView list = host.openList("inte_enabledlanguage");
        DynamicObjectCollection rows = list.getRows();
        assertEquals(11L, rows.get(0).getLong("id"));
        assertEquals("English", rows.get(0).getString("name"));
        assertEquals("EN", rows.get(0).getString("abbrcode"));
        assertEquals("无许可", rows.get(0).getString("licensestatus"));
        assertEquals("-", rows.get(1).getString("licensestatus"));

        // Deleting the default language is refused with a tip before any confirm is shown.
        list.selectRows(10L);
        list.clickItem("btn_delete");
        assertEquals(List.of("不能删除默认语言，请修改。"), list.getNotifications("tip"));
        assertNull(list.getConfirm());
        assertEquals(true, isDefault("t_int_enabledlanguage", 10));

        // Row 11 is already gone right after the click, before the confirm is answered, and
        // answering yes then produces an openUrl action.
        list.selectRows(11L);
        list.clickItem("btn_delete");
        assertNull(isDefault("t_int_enabledlanguage", 11));
        list.answer(true);
        assertTrue(list.getActions().stream().anyMatch(a -> a.getKey().equals("openUrl")));
    }

    @Test
    void listDeleteChecksInOrder() {
        // Row 11 is the default message-sending language, so deleting it is refused with that tip
        // and the row stays.
        sql("insert into t_int_enabledlanguage (fid, fnumber, fname, fabbrcode, flanguageid, fisdefaultsend)"
                + " values (11, 'en_US', 'English', 'EN', 11, true)");
        ListView list = host.openList("inte_enabledlanguage");
        list.selectRows(11L);
        list.clickItem("btn_delete");
        assertEquals(List.of("不能删除默认消息发送语言，请修改。"), list.getNotifications("tip"));
        assertEquals(false, isDefault("t_int_enabledlanguage", 11));

        // Once row 10 is neither the default nor the default sender, deleting it is still refused
        // because it is the Simplified Chinese language, so that check comes after the two default
        // checks.
        sql("update t_int_enabledlanguage set fisdefault = false, fisdefaultsend = false where fid = 10");
        ListView list2 = host.openList("inte_enabledlanguage");
        list2.selectRows(10L);
        list2.clickItem("btn_delete");
        assertEquals(List.of("简体中文语言不可删除，请重新选择。"), list2.getNotifications("tip"));
        assertEquals(false, isDefault("t_int_enabledlanguage", 10));
    }

    @Test
    void languageEdit() {
        FormView zh = host.open("inte_language", 10L, host.getMainView());
        // Clearing the default on language 10 is refused with one tip, and the model value is set
        // back to true.
        zh.userSetValue("isdefault", false);
        zh.clickItem("bar_save");
        assertEquals(1, zh.getNotifications("tip").size());
        assertEquals(true, zh.getModel().getValue("isdefault"));
        assertEquals(true, isDefault("t_int_language", 10));

        FormView en = host.open("inte_language", 11L, host.getMainView());
        // Making English the default asks first, and only yes moves the flag from row 10 to row
        // 11.
        en.userSetValue("isdefault", true);
        en.clickItem("bar_save");
        assertEquals(false, isDefault("t_int_language", 11));
        en.answer(true);
        assertEquals(false, isDefault("t_int_language", 10));
        assertEquals(true, isDefault("t_int_language", 11));
    }

    @Test
    void languageListAndClearCache() {
        ListView list = host.openList("inte_language");
        // The list shows each language's name in its own locale, English for row 11.
        assertTrue(list.getRows().stream().anyMatch(r -> r.getLong("id") == 11 && "English".equals(r.getString("localename"))));

        // With the session language set to en_US, loadKDString returns English text. Editing the
        // stored translation changes nothing until clearcache reloads it.
        SessionManager.editSessionValue(RequestContext.get().getGlobalSessionId(), "language", "en_US");
        assertEquals("Saved.", ResManager.loadKDString("x", "FormatDefaultPlugin_0", "bos-int-formplugin"));
        sql("update t_int_promptwordtran_l set ftranslation = 'Stored.' where fid = 1");
        list.clickItem("clearcache");
        assertEquals(1, list.getNotifications("success").size());
        assertEquals("Stored.", ResManager.loadKDString("x", "FormatDefaultPlugin_0", "bos-int-formplugin"));
    }

    /**
     * Midnight of the given day in the JVM's default zone, so differentDays compares whole days.
     */
    private static Date day(int y, int m, int d) {
        return Date.from(LocalDate.of(y, m, d).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    @Test
    void differentDays() {
        // Year ends are crossed correctly whether or not the year is a leap year (2000 is leap,
        // 2100 is not). A year spanning 29 Feb 2024 gives 366.
        assertEquals(10, EnabledLanguageFormPlugin.differentDays(day(2023, 3, 1), day(2023, 3, 11)));
        assertEquals(3, EnabledLanguageFormPlugin.differentDays(day(2023, 12, 30), day(2024, 1, 2)));
        assertEquals(1, EnabledLanguageFormPlugin.differentDays(day(2024, 12, 31), day(2025, 1, 1)));
        assertEquals(1, EnabledLanguageFormPlugin.differentDays(day(2000, 12, 31), day(2001, 1, 1)));
        assertEquals(1, EnabledLanguageFormPlugin.differentDays(day(2100, 12, 31), day(2101, 1, 1)));
        assertEquals(366, EnabledLanguageFormPlugin.differentDays(day(2023, 3, 1), day(2024, 3, 1)));
        // date2 in an earlier year: only the day-of-year difference
        assertEquals(-5, EnabledLanguageFormPlugin.differentDays(day(2024, 1, 10), day(2023, 1, 5)));
    }
}
