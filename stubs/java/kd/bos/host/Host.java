// The host's driver: what the platform does for a signed-in user (open forms and lists, run the queued
// jobs, click a task panel, raise a business event, call an upgrade service), for tests, the example and tries.
// Plugins never use it; acting on an open form goes through the FormView and ListView the driver returns.
package kd.bos.host;

import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.cache.PromptWordCacheNew;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.inte.service.cache.InteCacheMrgNew;
import kd.bos.lang.Lang;
import kd.bos.list.ListShowParameter;
import kd.bos.login.utils.LocalCacheUtils;
import kd.bos.mvc.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.JobForm;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.session.SessionManager;

public class Host {
    private final FormView mainView;

    private Host(FormView mainView) {
        this.mainView = mainView;
    }

    /** Signs in the bos_user with that number, in zh_CN, and opens the main page. */
    public static Host signIn(String userNumber) {
        DynamicObject[] users = BusinessDataServiceHelper.load("bos_user", "id", new QFilter[] {new QFilter("number", "=", userNumber)});
        if (users.length == 0) {
            throw new KDException("No user " + userNumber);
        }
        RequestContext.set(new RequestContext(users[0].getLong("id"), Lang.zh_CN));
        FormShowParameter home = new FormShowParameter();
        home.setFormId("home");
        return new Host(FormView.open(home, null));
    }

    /** The data and every cache as they were first created. */
    public static void resetData() {
        DB.reset();
        PromptWordCacheNew.reset();
        InteCacheMrgNew.reset();
        LocalCacheUtils.reset();
        DLock.reset();
        JobForm.reset();
        SessionManager.clear();
    }

    public FormView getMainView() {
        return mainView;
    }

    public FormView open(String formId) {
        return open(formId, null, mainView);
    }

    /** Opens a form on the record with that key (null for new data) as a child of the parent view. */
    public FormView open(String formId, Object pk, FormView parent) {
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pk);
        return FormView.open(parameter, parent);
    }

    public ListView openList(String formId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(formId);
        return (ListView) FormView.open(parameter, mainView);
    }

    /**
     * Runs the queued jobs: each task is created by its class name and executed as the signed-in user; then
     * {"taskend": "true", "taskinfo": the TaskInfo as JSON} goes to the job's close callback on the dispatching view.
     */
    public List<JobForm.DispatchedJob> runJobs() {
        List<JobForm.DispatchedJob> jobs = JobForm.takeQueued();
        for (JobForm.DispatchedJob job : jobs) {
            try {
                AbstractTask task = (AbstractTask) Class.forName(job.info.getJobInfo().getTaskClassname())
                        .getDeclaredConstructor().newInstance();
                task.setTaskInfo(job.task);
                task.execute(RequestContext.get(), job.info.getJobInfo().getParams());
            } catch (ReflectiveOperationException e) {
                throw new KDException("Cannot create task " + job.info.getJobInfo().getTaskClassname(), e);
            } catch (RuntimeException e) {
                job.task.setDesc(e.getMessage());
            }
            job.task.setTaskEnd(true);
            CloseCallBack callBack = job.info.getCloseCallBack();
            FormView view = (FormView) job.view;
            if (callBack != null && !view.isClosed()) {
                view.fireClosedCallBack(callBack, Map.of("taskend", "true", "taskinfo", SerializationUtils.toJsonString(job.task)));
            }
        }
        return jobs;
    }

    /** A click on a job's task panel: its click class runs with the job, the dispatching view (if open) and the main view. */
    public void clickTaskPanel(JobForm.DispatchedJob job) {
        try {
            AbstractTaskClick click = (AbstractTaskClick) Class.forName(job.info.getClickClassName()).getDeclaredConstructor().newInstance();
            FormView parent = (FormView) job.view;
            click.init(job, parent.isClosed() ? null : parent, mainView);
            click.click(new ClickEventArgs());
        } catch (ReflectiveOperationException e) {
            throw new KDException("Cannot create click class " + job.info.getClickClassName(), e);
        }
    }

    /** Hands a business event with those variables to the event plugin of that class, as the event service would. */
    public Object raiseEvent(String pluginClass, String variables) {
        return ((IEventServicePlugin) newInstance(pluginClass)).handleEvent(new KDBizEvent(variables));
    }

    /** Calls the upgrade service of that class after an upgrade's SQL ran, as the upgrade would. */
    public UpgradeResult upgrade(String serviceClass) {
        return ((IUpgradeService) newInstance(serviceClass)).afterExecuteSqlWithResult("1.0", "1", "sys", "upgrade.sql");
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new KDException("Cannot create " + className, e);
        }
    }
}
