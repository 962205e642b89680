/*
 * Starts a real-time background job for the current user, shown through a progress form, and
 * unpacks the custom data the job reports once that form closes. The task class and its parameters
 * pass through to JobInfo unchanged. The close callback is attached only when one is given.
 */
package kd.bos.inte.formplugin.task;

import java.util.Collections;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobForm;
import kd.bos.schedule.form.JobFormInfo;

/**
 *  后台任务表单帮助类
 */
public class JobFormInfoHelper {

    public static void buildJobFormInfo(String name, String taskClassName, CloseCallBack callBack, IFormView view, Map<String, Object> params){

        JobInfo jobInfo = new JobInfo();
        jobInfo.setAppId("bos");
        jobInfo.setJobType(JobType.REALTIME);
        jobInfo.setRunByUserId(RequestContext.get().getCurrUserId());
        jobInfo.setTaskClassname(taskClassName);
        jobInfo.setParams(params);
        jobInfo.setName(name);
        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        if(callBack != null) {
            jobFormInfo.setCloseCallBack(callBack);
        }
        // The job may be sent to the background but not stopped from the form; the progress
        // panel's click handler is given by class name.
        jobFormInfo.setCanBackground(true);
        jobFormInfo.setCanStop(false);
        jobFormInfo.setClickClassName("kd.bos.inte.formplugin.task.TaskProgressPanelClick");
        JobForm.dispatch(jobFormInfo, view);
    }


    public static Map<String, Object> getFeedBackCustomData(ClosedCallBackEvent event) {
        Object returnData = event.getReturnData();
        if (returnData instanceof Map) {
            Map<String, Object> maps = (Map<String, Object>) returnData;
            // taskend must be the string "true", so a Boolean true does not match. The task info
            // JSON is decoded first, then its data string is decoded again into a map.
            if ("true".equals(maps.get("taskend"))) {
                TaskInfo taskInfo = SerializationUtils.fromJsonString((String) maps.get("taskinfo"), TaskInfo.class);
                return SerializationUtils.fromJsonString(taskInfo.getData(), Map.class);
            }
        }
        // Falls back to an immutable empty map, so callers must not add to the result.
        return Collections.emptyMap();
    }

}
