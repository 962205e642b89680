/*
 * Overwrites every user's format settings with the single default format record, as a scheduled
 * task guarded by a named lock. execute takes the lock, and getAllUsersToSave reads all user ids
 * and splits them into batches. saveFormatByDefault then updates each user's existing settings row
 * or creates a new one, copying the default fields and the system time zone. Progress is reported
 * per user. The outcome goes back as custom data holding "success" and "error".
 */
package kd.bos.inte.formplugin.task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 刷数据任务
 */
public class SaveUserFormatTask extends AbstractTask {

    private static final Log logger = LogFactory.getLog(SaveUserFormatTask.class);
    private static final String INTEFORMATCFG = "inte_formatcfg";
    private static final String INTE_FORMATCFG_DEFAULT = "inte_formatcfg_default";
    private static final String PLAN = "plan";
    private static final String ID = "id";
    private static final String USER = "user";
    private static final String TIMEZONE = "timezone";
    private static final String DATEFORMAT = "dateformat";
    private static final String TIMEFORMAT = "timeformat";
    private static final String FIRST_DAY_OF_WEEK = "firstdayofweek";
    private static final String NUMGROUPFORMAT = "numgroupformat";
    private static final String META_IS_CUSTOM = "iscustom";
    private static final String META_AM_SIGN = "amsign";
    private static final String META_PM_SIGN = "pmsign";
    private static final String META_DECIMAL_POINT = "decimalpoint";
    private static final String META_NUM_SEP = "numseparator";
    private static final String META_ZERO_SHOW = "zeroshow";
    private static final String META_NUM_NEG = "negativeformat";
    private static final String META_CURR_POS = "currposformat";
    private static final String META_CURR_NEG = "currnegformat";

    private static final String META_SHOW_PREFIX = "cnyshowprefix";

    private static final String META_CURR_SHOW_PREFIX = "currcnyshowprefix";

    private static final String META_DEMO_CURRENCY = "democurrency";

    private static final String BOS_USER = "bos_user";


    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        Map<String, Object> result = new HashMap<>();
        // Every run uses the same lock key, so a run that cannot take the lock does no work.
        DLock lock = DLock.create("bos/cts/inteFormatcfgDefault/save");
        boolean locked = false;
        try {
        	// When tryLock fails, result stays empty, and the feedback then carries neither a
        	// success nor an error key.
        	if (lock.tryLock()) {
        		locked = true;
				feedbackProgress(0, ResManager.loadKDString("开始更新。", "SaveUserFormatTask_0", "bos-int-formplugin"),
						null);
				this.getAllUsersToSave();
				result.put("success", true);
				result.put("error", "");
			}
        } catch (Exception e) {
            logger.error("SaveUserFormatTask failed", e);
            result.put("success", false);
            result.put("error", ResManager.loadKDString("更新失败。", "SaveUserFormatTask_1", "bos-int-formplugin"));
        } finally {
            // Sent in finally so that a success, a failure or a skipped run each report once.
            feedbackCustomdata(result);

            // Only a run that took the lock releases it.
            if (locked) {
                lock.unlock();
            }
        }
    }
    
    private void getAllUsersToSave() {
        // 批量更新,每次10w条
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("bos_user", "id", null);
        // Example: 250000 ids give batches starting at 0, 100000 and 200000, of sizes 100000,
        // 100000 and 50000. A total of 100000 or fewer goes through as one call with index 0.
        List<Long> userIdList = dynamicObjects.stream().map(v -> v.getLong("id")).collect(Collectors.toList());
        int size = userIdList.size();
        int batchSize = 100000;
        if(size<=batchSize){
            this.saveFormatByDefault(userIdList,size,0);
        }else{
            for(int i=0;i<size;i+=batchSize){
                // Copies the sublist so each batch is an independent list, not a view into
                // userIdList.
                List<Long> batchList = new ArrayList<>(userIdList.subList(i,Math.min(i+batchSize,size)));
                this.saveFormatByDefault(batchList,size,i);
            }
        }
    }

    /**
     * size is the overall user count and index is this batch's offset in it; both are used only to
     * compute progress percentages.
     */
    private void saveFormatByDefault(List<Long> userIdList,int size, int index) {
        Map<Long, DynamicObject> map = new HashMap<>(userIdList.size());
        List<DynamicObject> insertList = new ArrayList<>(userIdList.size());
        List<DynamicObject> updateList = new ArrayList<>(userIdList.size());
        DynamicObject[] userFormatSettings = BusinessDataServiceHelper.load(INTEFORMATCFG,
                "user,number,plan.dateformat,plan.isdefault,plan.timeformat,plan.numgroupformat,plan.decimalpoint,plan.zeroshow,plan.negativeformat,plan.numseparator,plan.amsign,plan.pmsign,plan.currposformat,plan.currnegformat,plan.cnyshowprefix,plan.democurrency,timezone.timedif,,timezone.number,"
                        + META_IS_CUSTOM + "," + FIRST_DAY_OF_WEEK + "," + DATEFORMAT + "," + TIMEFORMAT + ","
                        + NUMGROUPFORMAT + "," + META_DECIMAL_POINT + "," + META_ZERO_SHOW + "," + META_NUM_NEG + ","
                        + META_NUM_SEP + "," + META_AM_SIGN + "," + META_PM_SIGN + "," + META_CURR_POS + ","
                        + META_CURR_NEG + "," + META_SHOW_PREFIX + "," + META_DEMO_CURRENCY,
                new QFilter[] {new QFilter(USER, "in", userIdList)});
        if (null != userFormatSettings && userFormatSettings.length > 0) {
        	// Requires at most one settings row per user, since toMap throws IllegalStateException
        	// on a duplicate key. With no rows found, map stays the empty HashMap.
        	map = Arrays.stream(userFormatSettings).collect(Collectors.toMap(v -> v.getDynamicObject(USER)!=null?v.getDynamicObject(USER).getLong(ID):null, v -> v));
        }
        // Loaded without a filter; its field values are copied into every user's row in this
        // batch.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(INTE_FORMATCFG_DEFAULT,
                PLAN + "," + META_IS_CUSTOM + "," + FIRST_DAY_OF_WEEK + "," + DATEFORMAT + "," + TIMEFORMAT + ","
                        + "numformat" + "," + NUMGROUPFORMAT + "," + META_DECIMAL_POINT + "," + META_ZERO_SHOW + ","
                        + META_NUM_NEG + "," + META_NUM_SEP + "," + META_AM_SIGN + "," + META_PM_SIGN + ","
                        + META_CURR_POS + "," + META_CURR_NEG + "," + META_CURR_SHOW_PREFIX + "," + META_DEMO_CURRENCY,
                new QFilter[] {});
        for (int i = 0; i < userIdList.size(); i++) {
            // Example: size 250000, index 200000, i 0 gives 200000*100/250000 = 80 percent.
            this.feedbackProgress((i+index)*100/size, ResManager.loadKDString("更新中。", "SaveUserFormatTask_2", "bos-int-formplugin"), null);
            Long userId = userIdList.get(i);
            DynamicObject formatcfg = map.get(userId);
            if(formatcfg==null) formatcfg = BusinessDataServiceHelper.newDynamicObject(INTEFORMATCFG);
            formatcfg.set(PLAN, dynamicObject.getDynamicObject(PLAN));
            // The system time zone's id is looked up again for every user.
            formatcfg.set(TIMEZONE, InteServiceHelper.getSysTimezone().get(ID));
            formatcfg.set(USER, userId);
            formatcfg.set(FIRST_DAY_OF_WEEK, dynamicObject.get(FIRST_DAY_OF_WEEK));
            formatcfg.set(DATEFORMAT, dynamicObject.get(DATEFORMAT));
            formatcfg.set(TIMEFORMAT, dynamicObject.get(TIMEFORMAT));
            formatcfg.set(NUMGROUPFORMAT, dynamicObject.get(NUMGROUPFORMAT));
            formatcfg.set(META_DECIMAL_POINT, dynamicObject.get(META_DECIMAL_POINT));
            formatcfg.set(META_ZERO_SHOW, dynamicObject.get(META_ZERO_SHOW));
            formatcfg.set(META_NUM_NEG, dynamicObject.get(META_NUM_NEG));
            formatcfg.set(META_NUM_SEP, dynamicObject.get(META_NUM_SEP));
            formatcfg.set(META_AM_SIGN, dynamicObject.get(META_AM_SIGN));
            formatcfg.set(META_PM_SIGN, dynamicObject.get(META_PM_SIGN));
            formatcfg.set(META_CURR_POS, dynamicObject.get(META_CURR_POS));
            formatcfg.set(META_CURR_NEG, dynamicObject.get(META_CURR_NEG));
            // The default record's "currcnyshowprefix" value is stored in the user's
            // "cnyshowprefix" field.
            formatcfg.set("cnyshowprefix", dynamicObject.get(META_CURR_SHOW_PREFIX));
            DynamicObject demoCurrency = (DynamicObject)dynamicObject.get(META_DEMO_CURRENCY);
            // The default record must have a demo currency, or this throws NullPointerException;
            // only the currency's id is stored.
            formatcfg.set(META_DEMO_CURRENCY, demoCurrency.get(ID));
            formatcfg.set(META_IS_CUSTOM, dynamicObject.get(META_IS_CUSTOM));
            // Rows found by the batch query are updated; rows created above are inserted.
            if(map.get(userId)==null){
                insertList.add(formatcfg);
            }else{
                updateList.add(formatcfg);
            }
        }
        // Updates are written before inserts, each as one call per batch, and an empty list skips
        // its call.
        if(updateList.size()>0){
            SaveServiceHelper.update(updateList.toArray(new DynamicObject[0]));
        }
        if(insertList.size()>0){
            SaveServiceHelper.save(insertList.toArray(new DynamicObject[0]));
        }
    }

}
