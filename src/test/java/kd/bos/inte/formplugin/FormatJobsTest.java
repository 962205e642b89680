/*
 * Drives the format forms through views opened by a signed-in Host and checks both what the screen
 * shows and what rows were stored. Host.resetData runs before every test, so rows saved by one
 * test do not carry into the next. The tests cover the personal format setting, the default format
 * that only the admin can save through its confirm form, and the background task that copies the
 * default onto users' records under a distributed lock. They also cover the format plan form and
 * the date and time previews.
 */
package kd.bos.inte.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.dlock.DLock;
import kd.bos.host.Host;
import kd.bos.inte.formplugin.task.SaveUserFormatTask;
import kd.bos.mvc.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.form.JobForm;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class FormatJobsTest {
    /**
     * Resource project passed with each key to ResManager.loadKDString, so expected texts load the
     * same way the forms load them.
     */
    private static final String P = "bos-int-formplugin";
    /**
     * These user ids and base data ids match rows seeded by Host.resetData, and tests compare
     * stored foreign keys against them.
     */
    private static final long ADMIN = 100001L;
    private static final long DEMO = 100002L;
    private static final long ZH_CN = 494148073165990912L;
    private static final long EN_US = 1100000000000000001L;
    private static final long TOKYO = 320881823238577155L;

    @BeforeEach
    void reset() {
        Host.resetData();
    }

    /**
     * Returns every row of the entity whose user field equals userId, so a length of 0 means
     * nothing was saved for that user.
     */
    private static DynamicObject[] rowsOf(String entity, long userId) {
        return BusinessDataServiceHelper.load(entity, "", new QFilter[] {new QFilter("user", "=", userId)});
    }

    /** Saves the default format record through its confirm, ticking "update every user" when asked. */
    private static void saveDefault(FormView view, boolean updateUsers) {
        view.clickItem("bar_save");
        // The confirm should be the newest child of the view, and the form id assertion stops the
        // test if save opened a different form.
        FormView confirm = view.getChildren().get(view.getChildren().size() - 1);
        assertEquals("inte_formatcfg_confirm", confirm.getFormId());
        if (updateUsers) {
            // With isupdated ticked, the tests expect the save to queue a SaveUserFormatTask job.
            confirm.userSetValue("isupdated", true);
        }
        confirm.click("btnok");
        confirm.close();
    }

    @Test
    void personalSettingsShowPreviewsRefuseBadCustomFormatAndSave() {
        FormView v = Host.signIn("demo").open("inte_formatsetting");
        // A user with no record starts on the non-custom default with yyyy-MM-dd. The number and
        // currency previews show a negative sample, -123,456,789.00.
        assertEquals(false, v.getModel().getValue("custom"));
        assertEquals("yyyy-MM-dd", v.getModel().getValue("dateformat"));
        for (String label : List.of("userdate", "usertime", "usernumber", "usercurrency")) {
            assertFalse(v.getLabelText(label).isEmpty(), label);
        }
        assertEquals("-123,456,789.00", v.getLabelText("usernumber"));
        assertEquals("-\u00a5123,456,789.00", v.getLabelText("usercurrency"));

        // Picking the EN_US plan reloads its formats: the date becomes dd/MM/yyyy and a negative
        // currency is shown in parentheses with the dollar sign.
        v.userSetValue("inte_programme", EN_US);
        assertEquals("dd/MM/yyyy", v.getModel().getValue("dateformat"));
        assertEquals("($ 123,456,789.00)", v.getLabelText("usercurrency"));

        // With custom on, yyyy.MM.dd is refused on btnok with an error: nothing is saved and no
        // confirm appears. yyyy/MM/dd passes later.
        v.userSetValue("custom", true);
        v.userSetValue("dateformat", "yyyy.MM.dd");
        v.click("btnok");
        assertEquals(List.of(ResManager.loadKDString("请选择日期格式。", "FormatUserEditPlugin_7", P)), v.getNotifications("error"));
        assertEquals(0, rowsOf("inte_formatcfg", DEMO).length);
        assertNull(v.getConfirm());

        v.userSetValue("dateformat", "yyyy/MM/dd");
        v.userSetValue("inte_usertimezone", TOKYO);
        // Clearing the sample currency blocks the save with a tip rather than an error, and this
        // check is reached only once the date pattern passes.
        v.userSetValue("democurrency", null);
        v.click("btnok");
        assertEquals(List.of(ResManager.loadKDString("请选择示例币种。", "FormatUserEditPlugin_17", P)), v.getNotifications("tip"));
        assertEquals(0, rowsOf("inte_formatcfg", DEMO).length);
        v.userSetValue("democurrency", 2L);
        v.click("btnok");
        // One save writes three records for the user: the format config with the plan and the
        // custom pattern, the language (still zh_CN), and the Tokyo time zone picked above.
        DynamicObject[] saved = rowsOf("inte_formatcfg", DEMO);
        assertEquals(1, saved.length);
        assertEquals(EN_US, saved[0].getLong("plan.id"));
        assertEquals("yyyy/MM/dd", saved[0].getString("dateformat"));
        assertTrue(saved[0].getBoolean("iscustom"));
        assertEquals("zh_CN", rowsOf("inte_userlang", DEMO)[0].getString("lang.number"));
        assertEquals(TOKYO, rowsOf("inte_usertimezone", DEMO)[0].getLong("timezone.id"));
        // After saving, a confirm appears, and answering yes produces an openUrl action.
        assertNotNull(v.getConfirm());
        v.answer(true);
        assertTrue(v.getActions().stream().anyMatch(a -> a.getKey().equals("openUrl")));
    }

    @Test
    void defaultFormatIsReadOnlyForNonAdminAndSavedByAdminWithStamp() {
        // A non-admin gets the default form in VIEW status with no save button.
        FormView readOnly = Host.signIn("demo").open("inte_formatcfg_default");
        assertEquals(OperationStatus.VIEW, readOnly.getStatus());
        assertFalse(readOnly.isVisible("bar_save"));

        FormView v = Host.signIn("admin").open("inte_formatcfg_default");
        v.userSetValue("dateformat", "yyyy/MM/dd");
        saveDefault(v, false);
        // Reads the fid 1 row straight from the table, so the modifier id and time stamped by the
        // admin save are checked, not only the model.
        Object[] row = DB.query(DBRoute.basedata, "SELECT fdateformat, fmodifierid, fmodifytime FROM t_int_formatdefault WHERE fid = 1",
                null, rs -> rs.next() ? new Object[] {rs.getString(1), rs.getLong(2), rs.getTimestamp(3)} : null);
        assertEquals("yyyy/MM/dd", row[0]);
        assertEquals(ADMIN, row[1]);
        assertNotNull(row[2]);
        assertEquals(List.of(ResManager.loadKDString("保存成功。", "FormatDefaultPlugin_0", P)), v.getNotifications("success"));

        // The date preview still renders after the plan is cleared.
        v.userSetValue("plan", null);
        v.userSetValue("dateformat", "yyyy-MM-dd");
        assertFalse(v.getLabelText("userdate").isEmpty());
    }

    @Test
    void applyingDefaultToAllUsersRunsTheTaskOnceAtATime() {
        // Seeds DEMO with an EN_US config and a different date, so the task has to overwrite an
        // existing row rather than only insert one.
        DB.execute(DBRoute.basedata, "INSERT INTO t_int_formatcfg (fid, fuserid, fplanid, fdateformat) VALUES (5, ?, ?, 'dd/MM/yyyy')",
                new Object[] {DEMO, EN_US});
        Host host = Host.signIn("admin");
        FormView v = host.open("inte_formatcfg_default");
        v.userSetValue("dateformat", "yyyy/MM/dd");
        saveDefault(v, true);
        // With update ticked, the save queues exactly one job instead of writing user rows at
        // once.
        List<JobForm.DispatchedJob> jobs = JobForm.queued();
        assertEquals(1, jobs.size());
        assertEquals(SaveUserFormatTask.class.getName(), jobs.get(0).info.getJobInfo().getTaskClassname());
        // Clicking the panel of the pending task opens a sch_taskprogress child on the default
        // form.
        host.clickTaskPanel(jobs.get(0));
        assertTrue(v.getChildren().stream().anyMatch(c -> c.getFormId().equals("sch_taskprogress")));

        host.runJobs();
        // After runJobs each user holds exactly one config, with the ZH_CN plan and the new date.
        // DEMO's seeded row was replaced rather than joined by a second row.
        for (long user : new long[] {ADMIN, DEMO}) {
            DynamicObject[] cfg = rowsOf("inte_formatcfg", user);
            assertEquals(1, cfg.length);
            assertEquals(ZH_CN, cfg[0].getLong("plan.id"));
            assertEquals("yyyy/MM/dd", cfg[0].getString("dateformat"));
        }
        // Once the job has finished, clicking its panel shows a completion message on the main
        // view.
        host.clickTaskPanel(jobs.get(0));
        assertEquals(List.of(ResManager.loadKDString("任务已完成。", "TaskProgressPanelClick_0", P)), host.getMainView().getMessages());

        // Holding this lock makes the next apply refuse: no job is queued and a tip asks the user
        // to try again later.
        assertTrue(DLock.create("bos/cts/inteFormatcfgDefault/save").tryLock());
        saveDefault(v, true);
        assertTrue(JobForm.queued().isEmpty());
        assertEquals(List.of(ResManager.loadKDString("正在更新用户个人设置，请稍后再试。", "FormatDefaultConfirmPlugin_0", P)),
                v.getNotifications("tip"));
    }

    @Test
    void failedApplyShowsTheTaskErrorOnTheDefaultForm() {
        Host host = Host.signIn("admin");
        FormView v = host.open("inte_formatcfg_default");
        saveDefault(v, true);
        // Clearing the default's sample currency after the job is queued but before it runs makes
        // the task fail. Its cause text then appears inside the error on the default form.
        DB.execute(DBRoute.basedata, "UPDATE t_int_formatdefault SET fdemocurrencyid = NULL WHERE fid = 1", null);
        host.runJobs();
        String cause = ResManager.loadKDString("更新失败。", "SaveUserFormatTask_1", P);
        assertEquals(List.of(ResManager.loadKDString("任务异常:%s，请重试。", "FormatDefaultPlugin_2", P, cause)), v.getNotifications("error"));
    }

    @Test
    void formatPlanShowsStoredOrListValuesAndSaveMarksItDefault() {
        // ZH_CN is marked default and given a stored yyyy.MM.dd, which the form shows. EN_US
        // stores yyyy-MM-dd but its form shows dd/MM/yyyy.
        DB.execute(DBRoute.basedata, "UPDATE t_int_programme SET fisdefault = TRUE, fdateformat = 'yyyy.MM.dd' WHERE fid = ?", new Object[] {ZH_CN});
        DB.execute(DBRoute.basedata, "UPDATE t_int_programme SET fdateformat = 'yyyy-MM-dd' WHERE fid = ?", new Object[] {EN_US});
        Host host = Host.signIn("admin");
        assertEquals("yyyy.MM.dd", host.open("inte_programme", ZH_CN, host.getMainView()).getModel().getValue("dateformat"));

        FormView v = host.open("inte_programme", EN_US, host.getMainView());
        assertEquals("dd/MM/yyyy", v.getModel().getValue("dateformat"));
        // Saving EN_US stores the shown dd/MM/yyyy and sets isdefault on it.
        v.clickItem("bar_save");
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(EN_US, "inte_programme");
        assertTrue(saved.getBoolean("isdefault"));
        assertEquals("dd/MM/yyyy", saved.getString("dateformat"));
    }

    @Test
    void previewSwapsPatternLettersAndReportsABadDatePattern() {
        FormView v = Host.signIn("demo").open("inte_formatsetting");
        v.userSetValue("custom", true);
        // In the previews a date pattern's mmmm renders as non-digit text, while a time pattern's
        // MMMM renders as four digits.
        v.userSetValue("dateformat", "yyyy-mmmm");
        assertTrue(v.getLabelText("userdate").matches("\\d{4}-\\D+"), v.getLabelText("userdate"));
        v.userSetValue("timeformat", "HH:MMMM");
        assertTrue(v.getLabelText("usertime").matches("\\d\\d:\\d{4}"), v.getLabelText("usertime"));
        // yyyy-MM-dd qq is reported as an invalid date pattern instead of being previewed.
        v.userSetValue("dateformat", "yyyy-MM-dd qq");
        assertEquals(List.of(ResManager.loadKDString("请输入正确的日期格式化字符串。", "FormatEditPlugin_1", P)), v.getNotifications("error"));

        // With no time zone, both the date and time previews are blank.
        v.userSetValue("inte_usertimezone", null);
        v.userSetValue("dateformat", "yyyy-MM-dd");
        assertEquals("", v.getLabelText("userdate"));
        assertEquals("", v.getLabelText("usertime"));
        v.userSetValue("inte_usertimezone", TOKYO);
        // With no plan but a time zone set, the date preview still formats.
        v.userSetValue("inte_programme", null);
        v.userSetValue("dateformat", "yyyy/MM/dd");
        assertTrue(v.getLabelText("userdate").matches("\\d{4}/\\d\\d/\\d\\d"), v.getLabelText("userdate"));
    }
}
