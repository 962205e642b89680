// Stand-in of the platform: the base of a task panel's click handler: the job, its task and the views around it.
package kd.bos.schedule.form;

import kd.bos.form.IFormView;
import kd.bos.mvc.FormView;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.event.ClickEventArgs;

public class AbstractTaskClick {
    private JobForm.DispatchedJob job;
    private IFormView parentView;
    private IFormView mainView;

    /** Set by the host before click: the parent view is null once the dispatching form has closed. */
    public void init(JobForm.DispatchedJob job, IFormView parentView, IFormView mainView) {
        this.job = job;
        this.parentView = parentView;
        this.mainView = mainView;
    }

    public void click(ClickEventArgs e) {
    }

    public TaskInfo queryTask() {
        return job.task;
    }

    public IFormView getParentView() {
        return parentView;
    }

    public IFormView getMainView() {
        return mainView;
    }

    public JobFormInfo getJobFormInfo() {
        return job.info;
    }

    public String getTaskId() {
        return job.task.getId();
    }

    /** Whether the progress form shown for this job is still open on the parent view. */
    public boolean isExistProgressForm() {
        return job.progressPageId != null && parentView instanceof FormView && ((FormView) parentView).getChildren().stream()
                .anyMatch(child -> !child.isClosed() && job.progressPageId.equals(child.getFormShowParameter().getPageId()));
    }

    public void setProgressPageId(String pageId) {
        job.progressPageId = pageId;
    }
}
