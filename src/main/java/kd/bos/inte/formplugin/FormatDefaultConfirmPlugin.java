/*
 * Handles the donothing confirmation of the format-default dialog: it returns the isupdated choice
 * to the parent view and, when updates were chosen, starts a background job that saves user
 * formats unless a distributed lock shows a save already running. The job's close callback goes to
 * FormatDefaultPlugin under the key saveUserFormat.
 */
package kd.bos.inte.formplugin;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.dlock.DLockInfo;
import kd.bos.form.CloseCallBack;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.inte.formplugin.task.JobFormInfoHelper;

/**
 * 格式用户设置模板界面
 *
 * @see FormatDefaultPlugin
 * @see kd.bos.inte.formplugin.task.SaveUserFormatTask
 */
public class FormatDefaultConfirmPlugin extends AbstractFormPlugin {
    private static final String DO_NOTHING = "donothing";
    private static final String IS_UPDATED = "isupdated";
    private static final String SAVE_USER_FORMAT = "saveUserFormat";

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        Map<String, Boolean> map = new HashMap<>();
        if (DO_NOTHING.equals(afterDoOperationEventArgs.getOperateKey())) {
            // The value is unboxed directly, so the field must hold a non-null Boolean; the parent
            // receives both flags before the lock check, so it gets them even when the save is
            // refused below.
            boolean isUpdated = (Boolean) this.getModel().getValue(IS_UPDATED);
            map.put(DO_NOTHING, true);
            map.put(IS_UPDATED, isUpdated);
            this.getView().returnDataToParent(map);

            if (isUpdated) {

                // Non-null lock info on this key means a save is in progress; the tip is shown on
                // the parent view and no new job starts.
                DLockInfo lockInfo = DLock.getLockInfo("bos/cts/inteFormatcfgDefault/save");
                if (lockInfo != null) {
                    this.getView().getParentView().showTipNotification(ResManager.loadKDString("正在更新用户个人设置，请稍后再试。",
                            "FormatDefaultConfirmPlugin_0",
                            "bos-int-formplugin", new Object[0]));

                    return;
                }
                asyncSaveUserFormat();
            }
        }
    }


    private void asyncSaveUserFormat() {
        String taskClassName = "kd.bos.inte.formplugin.task.SaveUserFormatTask";
        String taskTitle = "";
        // The job runs against the parent view with an empty title and an empty parameter map.
        JobFormInfoHelper.buildJobFormInfo(taskTitle, taskClassName,
                new CloseCallBack("kd.bos.inte.formplugin.FormatDefaultPlugin",
                        SAVE_USER_FORMAT), this.getView().getParentView(), new HashMap<>());
    }
}
