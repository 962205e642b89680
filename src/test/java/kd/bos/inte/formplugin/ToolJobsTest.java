/*
 * Signs in as admin on freshly reset data and drives the tool forms plus two entry points that are
 * not forms: an event raised with a JSON payload and an upgrade service run through host.upgrade.
 * Results are read back from the form model, messages and notifications, or from stored entity
 * rows loaded through rows.
 */
package kd.bos.inte.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.FormShowParameter;
import kd.bos.host.Host;
import kd.bos.inte.formplugin.upgrade.EnabledLanguageUpgradeServiceImpl;
import kd.bos.mvc.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class ToolJobsTest {
    private static final String P = "bos-int-formplugin";
    /**
     * Time zone id whose shown time is parsed at GMT-5:00 further down.
     */
    private static final long NEW_YORK = 320881823238577153L;
    private Host host;

    @BeforeEach
    void reset() {
        Host.resetData();
        host = Host.signIn("admin");
    }

    private static DynamicObject[] rows(String entity, String prop, Object value) {
        // A null prop means no filter, so every row of the entity is loaded.
        QFilter[] filters = prop == null ? new QFilter[0] : new QFilter[] {new QFilter(prop, "=", value)};
        return BusinessDataServiceHelper.load(entity, "", filters);
    }

    /**
     * Opens a new period form, sets both bounds to midnight and saves. Callers read the outcome
     * from the returned view.
     */
    private FormView dst(String start, String end) {
        FormView v = host.open("inte_dst");
        v.userSetValue("starttime", Timestamp.valueOf(start + " 00:00:00"));
        v.userSetValue("endtime", Timestamp.valueOf(end + " 00:00:00"));
        v.clickItem("bar_save");
        return v;
    }

    @Test
    void daylightSavingRefusesBadOrOverlappingPeriodsAndSavesGoodOne() {
        // An end before the start is refused with one error, and nothing is stored.
        FormView bad = dst("2024-10-01", "2024-03-01");
        assertEquals(1, bad.getNotifications("error").size());
        assertEquals(0, rows("inte_dst", null, null).length);

        FormView good = dst("2024-03-01", "2024-10-01");
        assertEquals(1, rows("inte_dst", null, null).length);
        assertEquals(1, host.getMainView().getNotifications("success").size());
        // A good save shows success on the main view and sends a form action to it.
        assertTrue(good.getActions().contains(Map.entry("sendFormAction", host.getMainView())));

        // 2024-10-01 to 2024-12-01 only touches the saved period at its end bound, and this still
        // counts as an overlap.
        FormView overlap = dst("2024-10-01", "2024-12-01");
        assertEquals(1, overlap.getNotifications("error").size());
        assertEquals(1, rows("inte_dst", null, null).length);

        // A period with only a start time is accepted, and so is a later full period, leaving
        // three rows.
        FormView open = host.open("inte_dst");
        open.userSetValue("starttime", Timestamp.valueOf("2025-03-01 00:00:00"));
        open.clickItem("bar_save");
        dst("2026-03-01", "2026-10-01");
        assertEquals(3, rows("inte_dst", null, null).length);
    }

    @Test
    void timeZoneSettingShowsZonesAndKeepsTheChosenOne() throws Exception {
        FormView v = host.open("inte_timezoneset");
        // The system zone and the user zone start as the same zone id, and each comes with a
        // current time text.
        assertEquals(320881823238577152L, ((DynamicObject) v.getModel().getValue("inte_systimezone")).getLong("id"));
        assertNotNull(v.getModel().getValue("inte_systimezonetime"));
        assertEquals(320881823238577152L, ((DynamicObject) v.getModel().getValue("inte_usertimezone")).getLong("id"));
        assertNotNull(v.getModel().getValue("inte_usertimezonetime"));

        v.userSetValue("inte_usertimezone", NEW_YORK);
        v.clickItem("btnok");
        FormView again = host.open("inte_timezoneset");
        assertEquals(NEW_YORK, ((DynamicObject) again.getModel().getValue("inte_usertimezone")).getLong("id"));
        // Clearing the zone and pressing ok gives a tip, and NEW_YORK stays stored.
        again.userSetValue("inte_usertimezone", null);
        again.clickItem("btnok");
        assertEquals(List.of("请选择时区。"), again.getNotifications("tip"));
        again = host.open("inte_timezoneset");
        assertEquals(NEW_YORK, ((DynamicObject) again.getModel().getValue("inte_usertimezone")).getLong("id"));
        // The shown user time is parsed at GMT-5:00 and must fall within five seconds of now.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT-5:00"));
        long shown = sdf.parse((String) again.getModel().getValue("inte_usertimezonetime")).getTime();
        assertTrue(Math.abs(shown - System.currentTimeMillis()) < 5000);

        // With a stored null zone id, the form shows no user zone.
        DB.execute(DBRoute.base, "UPDATE t_int_usertimezone SET ftimezoneid = NULL", null);
        again = host.open("inte_timezoneset");
        assertEquals(null, again.getModel().getValue("inte_usertimezone"));
    }

    @Test
    void serviceTestBenchRunsReflectAndServiceCasesAndEditsParameters() {
        FormView v = host.open("inte_servicetest");
        v.userSetValue("type", "1");
        v.userSetValue("refclassname", "kd.bos.inte.formplugin.utils.FormatUtils");
        v.userSetValue("refmethodname", "getNumFormat");
        // The three string arguments are a grouping sample, a decimal point and a separator.
        // getNumFormat('123,456,789', '.', ',') gives 123,456,789.00, so row c1, which expects 1
        // 2345 6789.00, fails.
        String args = "[{\"type\":\"0\",\"val\":\"123,456,789\"},{\"type\":\"0\",\"val\":\".\"},{\"type\":\"0\",\"val\":\",\"}]";
        for (String expected : new String[] {"\"123,456,789.00\"", "\"1 2345 6789.00\""}) {
            int row = v.getModel().createNewEntryRow("entryentity");
            v.userSetValue("testcase", "c" + row, row);
            v.userSetValue("inparam", args, row);
            v.userSetValue("expectedresult", expected, row);
        }
        v.clickItem("batchexec");
        assertEquals(List.of("[c1] cases failed;"), v.getMessages());

        v.focusRow("entryentity", 0);
        // runcase runs only the focused row and appends its outcome to the messages.
        v.clickItem("runcase");
        assertEquals("Case Success, result:\"123,456,789.00\"\n", v.getMessages().get(1));

        v.focusRow("entryentity", 1);
        // The parameter dialog edits row 1's arguments into ('1,2345,6789', '.', 'b'), which
        // yields 1 2345 6789.00, so the next batch run passes.
        v.click("inparam");
        FormView dialog = v.getChildren().get(0);
        assertEquals("inte_service_in_param", dialog.getFormId());
        dialog.userSetValue("paramvalue", "1,2345,6789", 0);
        dialog.userSetValue("paramvalue", "b", 2);
        dialog.click("btnok");
        assertTrue(dialog.isClosed());
        String edited = v.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity").get(1).getString("inparam");
        assertEquals("1,2345,6789", JSON.parseArray(edited).getJSONObject(0).getString("val"));
        v.clickItem("batchexec");
        assertEquals("All cases successfully.", v.getMessages().get(2));

        FormView service = host.open("inte_servicetest");
        // Type 0 calls a named service method instead. The argument 100001 is the admin id, and
        // the result JSON carries the user's language number, zh_CN.
        service.userSetValue("type", "0");
        service.userSetValue("appname", "bos");
        service.userSetValue("servicename", "InteService");
        service.userSetValue("methodname", "getUserLang");
        service.getModel().createNewEntryRow("entryentity");
        service.userSetValue("inparam", "[{\"type\":\"2\",\"val\":\"100001\"}]", 0);
        service.focusRow("entryentity", 0);
        service.clickItem("runcase");
        assertTrue(service.getMessages().get(0).contains("\"number\":\"zh_CN\""), service.getMessages().get(0));
    }

    @Test
    void promptWordCheckRefusesBadInputAndComparesTheCache() {
        // Stores a zh_CN translation for IntePromptWordCheckPlugin_8, the key whose text the
        // passing check later puts in checkresult.
        DB.execute(DBRoute.base, "INSERT INTO t_int_promptwordtran_l (fid, fresid, fprojectnumber, flocaleid, ftranslation) VALUES (10, 'IntePromptWordCheckPlugin_8', ?, 'zh_CN', '一致')", new Object[] {P});
        FormView v = host.open("inte_promptwordcheck");
        v.userSetValue("langcode", 11L);
        v.userSetValue("itemkeyparam", "DayLightTimeCheckPlugin_2");
        // A query with no project code ends in a tip.
        v.click("btn_query");
        assertEquals(1, v.getNotifications("tip").size());

        v.userSetValue("projectcodeparam", P);
        v.userSetValue("langcode", 10L);
        // With the project code set, both language 10 and language 11 still end in tips (three
        // distinct tips in all) and never in success.
        v.click("btn_query");
        assertEquals(2, v.getNotifications("tip").size());
        v.userSetValue("langcode", 11L);
        v.click("btn_query");
        assertEquals(3, new HashSet<>(v.getNotifications("tip")).size());
        assertEquals(0, v.getNotifications("success").size());

        // Enabling language 11 lets the same query succeed.
        DB.execute(DBRoute.base, "INSERT INTO t_int_enabledlanguage (fid, fnumber, flanguageid, fenabledlang) VALUES (11, 'en_US', 11, TRUE)", null);
        v.click("btn_query");
        assertEquals(1, v.getNotifications("success").size());
        assertEquals(ResManager.loadKDString("", "IntePromptWordCheckPlugin_8", P), v.getModel().getValue("checkresult"));

        // An empty language gets its own tip, the fourth one.
        v.userSetValue("langcode", null);
        v.click("btn_query");
        assertEquals("语言不能为空。", v.getNotifications("tip").get(3));
        v.userSetValue("langcode", 11L);

        // Changing a stored translation while the cache is not reloaded makes the check report
        // that the translation and its cached copy differ.
        DB.execute(DBRoute.base, "UPDATE t_int_promptwordtran_l SET ftranslation = 'Stored' WHERE fid = 7", null);
        v.click("btn_query");
        assertEquals(ResManager.loadKDString("译文和译文缓存翻译不一致：提示语缓存未更新，请重启当前环境。", "IntePromptWordCheckPlugin_9", P),
                v.getModel().getValue("checkresult"));
    }

    private FormView preview(String formId, String type) {
        // Opens inte_preview with the target form id and type as custom parameters. The preview
        // must open exactly one child, which is returned.
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("inte_preview");
        parameter.setCustomParam(PreviewFormPlugin.PREVIEW_FORM_ID, formId);
        parameter.setCustomParam(PreviewFormPlugin.PREVIEW_FORM_TYPE, type);
        FormView v = FormView.open(parameter, host.getMainView());
        assertEquals(1, v.getChildren().size());
        return v.getChildren().get(0);
    }

    @Test
    void previewOpensTheFormOrItsList() {
        // A null type opens the form itself, and list opens its list view.
        FormView form = preview("inte_dst", null);
        assertEquals("inte_dst", form.getFormId());
        assertFalse(form instanceof ListView);
        assertTrue(preview("inte_language", "list") instanceof ListView);
    }

    @Test
    void newUsersGetFormatSettingsFromTheDefault() {
        String plugin = NewUserSaveFormatPlugin.class.getName();
        // A blank payload creates no configs. A payload listing newUserIds gives each of those
        // users one config on the ZH_CN plan.
        host.raiseEvent(plugin, " ");
        assertEquals(0, rows("inte_formatcfg", null, null).length);
        host.raiseEvent(plugin, "{\"userSaveEventOperationParams\":{\"newUserIds\":[100001,100002]}}");
        for (long user : new long[] {100001L, 100002L}) {
            DynamicObject[] cfg = rows("inte_formatcfg", "user", user);
            assertEquals(1, cfg.length);
            assertEquals(494148073165990912L, cfg[0].getLong("plan.id"));
        }
    }

    @Test
    void upgradeRepairsEmptyAbbreviationCodeOnce() {
        // Emptying zh_CN's code lets the upgrade copy ZH from the language table, report success
        // at level warning and log zh_CN. A second run has nothing to repair.
        DB.execute(DBRoute.base, "UPDATE t_int_enabledlanguage SET fabbrcode = '' WHERE fnumber = 'zh_CN'", null);
        UpgradeResult first = host.upgrade(EnabledLanguageUpgradeServiceImpl.class.getName());
        assertTrue(first.isSuccess());
        assertEquals("warning", first.getEl());
        assertTrue(first.getLog().contains("zh_CN"), first.getLog());
        assertEquals("ZH", rows("inte_enabledlanguage", "number", "zh_CN")[0].getString("abbrcode"));
        assertFalse(host.upgrade(EnabledLanguageUpgradeServiceImpl.class.getName()).getLog().contains("zh_CN"));
    }
}
