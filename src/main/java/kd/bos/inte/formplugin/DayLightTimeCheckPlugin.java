/*
 * Validates a daylight saving period on save: the start must not be later than the end, and the
 * period must not overlap any other stored inte_dst record, otherwise the save is cancelled with
 * an error notification. beforeDoOperation reads both dates from the model, loads the other
 * records and passes each one through checkTimeConflict to checkTime, which reads the form dates
 * again. After a successful save, afterDoOperation notifies the parent view and sends it a form
 * action.
 */
package kd.bos.inte.formplugin;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DayLightTimeCheckPlugin extends AbstractFormPlugin {

    /**
     * 开始时间控制字段标识
     */
    private static final String STARTTIME = "starttime";

    /**
     * 结束时间控制字段标识
     */
    private static final String ENDTIME = "endtime";

    /**
     * 保存操作标识
     */
    private static final String SAVE = "save";

    /**
     * 资源字符串所属项目
     */
    private static final String BOS_INT_FORMPLUGIN = "bos-int-formplugin";


    /**
     * Only the save operation key is checked; setting cancel on the event stops that save.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs evt) {
        super.beforeDoOperation(evt);
        // 获取操作对象
        FormOperate operate = (FormOperate) evt.getSource();
        String operateKey = operate.getOperateKey();
        // 判断操作类型是保存
        if (SAVE.equals(operateKey)) {
            Date starttime = (Date) this.getModel().getValue(STARTTIME);//开始时间
            Date endtime = (Date) this.getModel().getValue(ENDTIME);//结束时间
            // If either form date is empty, no ordering or overlap check runs and this method does
            // not cancel the save.
            if (starttime != null && endtime != null) {
                //开始时间晚于结束时间：提示起止时间输入错误，请修改
                if (starttime.after(endtime)) {
                    evt.setCancel(true);
                    this.getView().showErrorNotification(ResManager.loadKDString("夏令时起止时间输入错误,请修改。", "DayLightTimeCheckPlugin_0", BOS_INT_FORMPLUGIN, new Object[0]));
                    return;
                }
                // The filter excludes the record being edited by its primary key, so saving an
                // existing period again does not conflict with itself.
                DynamicObject[] dyo = BusinessDataServiceHelper.load("inte_dst",
                        "starttime,endtime", new QFilter[]{new QFilter("id", "!=", this.getModel().getDataEntity().getPkValue())});
                // The loop does not stop at the first conflict; every stored record is passed to
                // checkTimeConflict.
                for (int i = 0; i < dyo.length; i++) {
                    Date startTime = (Date) dyo[i].get(STARTTIME);
                    Date endTime = (Date) dyo[i].get(ENDTIME);
                    checkTimeConflict(startTime, endTime, evt);
                }
            }
        }
    }

    /**
     * 校验时间冲突
     */
    private void checkTimeConflict(Date stime, Date etime, BeforeDoOperationEventArgs evt) {
        if (checkTime(stime, etime)) {
            evt.setCancel(true);
            this.getView().showErrorNotification(ResManager.loadKDString("夏令时时间冲突，请重新输入。",
                    "DayLightTimeCheckPlugin_1", BOS_INT_FORMPLUGIN, new Object[0]));
        }
    }


    /**
     * 检查当前时间段与给定时间段是否重叠
     */
    public boolean checkTime(Date stime, Date etime) {
        Date starttime = (Date) this.getModel().getValue(STARTTIME);
        Date endtime = (Date) this.getModel().getValue(ENDTIME);
        Boolean result = Boolean.FALSE;
        // Ranges are inclusive: they overlap unless one ends strictly before the other starts, so
        // a shared boundary instant counts as a conflict. Both form dates are read again here and
        // must be non-null, which only the caller's null check ensures. A given period with an
        // empty date is not fully filled, so it conflicts with nothing.
        if (stime == null || etime == null || starttime.after(etime) || endtime.before(stime)) {
            result = Boolean.FALSE;
        } else {
            // For example, a form period of 1 Mar to 1 Apr against a stored 1 Apr to 1 May fails
            // both tests, so it is reported as a conflict.
            result = Boolean.TRUE;
        }
        return result;
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        super.afterDoOperation(evt);
        String operateKey = evt.getOperateKey();

        if (SAVE.equals(operateKey)) {
            // The parent view is notified and sent a form action only when the save succeeded.
            if (evt.getOperationResult().isSuccess()) {
                this.getView().getParentView().showSuccessNotification(ResManager.loadKDString("保存成功", "DayLightTimeCheckPlugin_2", BOS_INT_FORMPLUGIN, new Object[0]));
                this.getView().sendFormAction(this.getView().getParentView());
            }
        }
    }

}
