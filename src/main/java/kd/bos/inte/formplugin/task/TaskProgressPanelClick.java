/*
 * Handles a click on a running task's progress panel: it queries the task, and then it either
 * reports that the task has ended, reports that the page that started the task is gone, or opens
 * the sch_taskprogress form as a modal dialog on that parent page. The opened form gets the job's
 * app id, the job form info serialized to JSON and the task id as custom parameters, and it reuses
 * the job's close callback.
 */
package kd.bos.inte.formplugin.task;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.event.ClickEventArgs;

/**
 * 任务进度统一表单插件
 * 打开任务进度表单
 */
public class TaskProgressPanelClick extends AbstractTaskClick {

	/**
	 * 触发事件——点击任务进度表面板后的事件
	 * @param e ClickEventArgs
	 */
	public void click(ClickEventArgs e) {
		TaskInfo taskInfo = this.queryTask();
		IFormView parentView = getParentView();
		// An ended task is flagged for clearing through the event before the message is shown; the
		// later branches run only for unfinished tasks.
		if (taskInfo.isTaskEnd()) {
			e.setClearTask(true);
			getMainView().showMessage(ResManager.loadKDString("任务已完成。", "TaskProgressPanelClick_0", "bos-int-formplugin", new Object[0]));
		} else if (parentView == null) {
			// 启动任务的页面已经关闭，不能再打开进度界面。
			getMainView().showMessage(ResManager.loadKDString("启动任务的页面已经关闭，不能再打开进度界面。", "TaskProgressPanelClick_1", "bos-int-formplugin", new Object[0]));
		} else {
			this.showProgressForm(parentView);
		}

	}

	/**
	 * 点击面板后反馈
	 * @param view IFormView
	 */
	private void showProgressForm(IFormView view) {
		if (!isExistProgressForm()) {
			FormShowParameter showParameter = new FormShowParameter();
			showParameter.setFormId("sch_taskprogress");
			// 以模态方式打开进度表单
			showParameter.getOpenStyle().setShowType(ShowType.Modal);
			// The caption is copied only when it is not blank; otherwise no caption is set on the
			// parameter.
			if (!StringUtils.isBlank(getJobFormInfo().getCaption())) {
				showParameter.setCaption(getJobFormInfo().getCaption());
			}
			showParameter.getCustomParams().put("ServiceAppId", getJobFormInfo().getJobInfo().getAppId());
			String jobInfoStr = SerializationUtils.toJsonString(getJobFormInfo());
			showParameter.getCustomParams().put("sch_clientjobinfo", jobInfoStr);
			showParameter.getCustomParams().put("sch_taskid", getTaskId());
			showParameter.setCloseCallBack(this.getJobFormInfo().getCloseCallBack());
			// The form is shown on the parent view first, then sendFormAction is called on the
			// main view with that parent view, and only after showForm is the parameter's page id
			// stored through setProgressPageId.
			view.showForm(showParameter);
			getMainView().sendFormAction(view);
			setProgressPageId(showParameter.getPageId());
		}
	}

}
