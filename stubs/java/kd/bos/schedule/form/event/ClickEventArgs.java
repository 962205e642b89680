// Stand-in of the platform: a click on a task's progress panel.
package kd.bos.schedule.form.event;

public class ClickEventArgs {
    private boolean clearTask;

    public void setClearTask(boolean clearTask) {
        this.clearTask = clearTask;
    }

    public boolean isClearTask() {
        return clearTask;
    }
}
