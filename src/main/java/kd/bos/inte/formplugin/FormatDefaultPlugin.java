/*
 * Edits the one shared record of the default international format settings, whose date, time,
 * number and currency fields are seeded from a chosen format plan. On open the form is pointed at
 * the first stored default record. After binding, non-admins get a read-only view, the combo boxes
 * are filled from the plan and from preset lists, and sample outputs are drawn. Field edits flow
 * through propertyChanged, which reloads plan values, splits the combined number format into its
 * parts, or redraws the samples. The standard save is cancelled; a modal confirmation form opens,
 * and the real save plus a modifier and time stamp run in the close callback.
 */
package kd.bos.inte.formplugin;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.FormOperate;
import kd.bos.inte.formplugin.task.JobFormInfoHelper;
import kd.bos.inte.formplugin.utils.FormatUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 国际化默认格式编辑插件
 */
public class FormatDefaultPlugin extends FormatEditPlugin {

    /**
     * Entity id of the default format record, used both to find the record on open and as the
     * target of the save operation.
     */
    private static final String INTE_FORMATCFG_DEFAULT = "inte_formatcfg_default";

    private static final String PLAN = "plan";

    /**
     * Form id of the modal confirmation dialog that opens in place of the standard save.
     */
    private static final String INTE_FORMATCFG_CONFIRM = "inte_formatcfg_confirm";

    private static final String CUSTOM = "iscustom";

    /**
     * This and the following FORMAT_ keys index the map of format lists returned by
     * FormatUtils.getFormatByPlanId; the first entry of each list is taken as the plan's default.
     */
    private static final String FORMAT_DATE = "DATE";

    private static final String FORMAT_TIME = "TIME";

    private static final String FORMAT_AM_PM = "AM_PM";

    private static final String FORMAT_LEADING_ZERO = "LEADING_ZERO";

    private static final String FORMAT_SHOW_PREFIX = "SHOW_PREFIX";

    private static final String FORMAT_NUM_NEG = "NEGATIVE_FORMAT";

    private static final String FORMAT_CURR_POS = "POS_FORMAT";

    private static final String FORMAT_CURR_NEG = "NEG_FORMAT";

    private static final String BOS_INT_FORMPLUGIN = "bos-int-formplugin";

    /**
     * GROUP and POINT, together with the literal "sep", select which part
     * FormatUtils.getInfoFromNumFormat extracts from a combined number format.
     */
    private static final String GROUP = "group";

    private static final String POINT = "point";

    private static final String FIRST_DAY_OF_WEEK="firstdayofweek";
    /**
     * Fallback first day of week, written when the plan gives none or when custom mode is switched
     * off.
     */
    private static final String DEFAULT_FIRST_DAY_OF_WEEK="1";

    private static final String SAVE = "save";
    /**
     * Action id that routes the confirmation dialog's close event back into closedCallBack, where
     * the real save runs.
     */
    private static final String SAVE_CONFIRM = "save_confirm";
    /**
     * Second callback action id; closedCallBack uses it to report a failed background task.
     */
    private static final String SAVE_USER_FORMAT = "saveUserFormat";


    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        BaseShowParameter formShowParameter = (BaseShowParameter) e.getFormShowParameter();
        // The filter is null, so every default record is loaded with only its id. Binding to the
        // first one keeps the editor on a single shared record. When none exists, no pk is set.
        DynamicObject[] defaultFormats = BusinessDataServiceHelper.load("inte_formatcfg_default", "id", null);
        if(defaultFormats != null && defaultFormats.length != 0) {
            formShowParameter.setPkId(defaultFormats[0].getPkValue());
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        boolean isAdmin = PermissionServiceHelper.isAdminUser(RequestContext.get().getCurrUserId());
        if(!isAdmin){
            // 设置为非管理员不可编辑
            this.getView().setStatus(OperationStatus.VIEW);
            this.getView().setVisible(false,"bar_save");
        }
        // Combo items are set before the samples are built, and both read the plan currently bound
        // to the model.
        renderComboEdit();
        buildExampleByModel();
    }

    @Override
    public void afterLoadData(EventObject e) {
        super.afterLoadData(e);
        syncNumberFormItem();
    }

    private void renderComboEdit() {
        // Precondition: a plan must be set on the model, or the cast-and-getLong fails. The
        // returned map must also hold DATE and TIME lists for the streams below.
        Map<String, List<String>> formatPlanInfoMap = FormatUtils.getFormatByPlanId(((DynamicObject) getModel().getValue(PLAN)).getLong("id"));

        // 日期格式, items中value和caption都是格式字符串
        ComboEdit dateformatComboEdit = this.getControl("dateformat");
        // Only the date and time choices come from the selected plan. The remaining combos use
        // static preset lists, so only these two change when the plan changes.
        List<ComboItem> dateformatComboItemList = formatPlanInfoMap.get(FORMAT_DATE).stream().map(item -> new ComboItem(new LocaleString(item), item)).collect(Collectors.toList());
        dateformatComboEdit.setComboItems(dateformatComboItemList);

        // 时间格式
        ComboEdit timeformatComboEdit = this.getControl("timeformat");
        List<ComboItem> timeformatComboItemList = formatPlanInfoMap.get(FORMAT_TIME).stream().map(item -> new ComboItem(new LocaleString(item), item)).collect(Collectors.toList());
        timeformatComboEdit.setComboItems(timeformatComboItemList);


        // 数字格式
        ComboEdit numformatComboEdit = this.getControl("numformat");
        List<ComboItem> numformatComboItemList = PresetFormatInfo.numFormatList.stream().map(item -> new ComboItem(new LocaleString(item), item)).collect(Collectors.toList());
        numformatComboEdit.setComboItems(numformatComboItemList);


        // 前导零
        ComboEdit zeroshowComboEdit = this.getControl("zeroshow");
        List<ComboItem> zeroshowComboItemList = PresetFormatInfo.leadingZeroFormatList.stream()
                .map( item -> {
                    // Captions show how 0.7 renders: the "0" item gets ".7" (no leading zero), and
                    // any other item gets "0.7".
                    if (item.equals("0")) {
                        return new ComboItem(new LocaleString(".7"), item);
                    } else {
                        return new ComboItem(new LocaleString("0.7"), item);
                    }
                })
                .collect(Collectors.toList());
        zeroshowComboEdit.setComboItems(zeroshowComboItemList);

        // 负数格式 preInfo postInfo

        ComboEdit negativeformatComboEdit = this.getControl("negativeformat");
        // Negative-number, positive-currency and negative-currency items all take their captions
        // from getComboItemBySymbol, which wraps the sample value 1.1 in the stored symbols.
        List<ComboItem> negativeformatComboItemList = PresetFormatInfo.numNegFormatList.stream().map(item -> getComboItemBySymbol(item)).collect(Collectors.toList());
        negativeformatComboEdit.setComboItems(negativeformatComboItemList);

        // 正货币格式
        ComboEdit currposformatComboEdit = this.getControl("currposformat");
        List<ComboItem> currposformatComboItemList = PresetFormatInfo.currPosFormatList.stream().map(item -> getComboItemBySymbol(item)).collect(Collectors.toList());
        currposformatComboEdit.setComboItems(currposformatComboItemList);

        // 负货币格式
        ComboEdit currnegformatComboEdit = this.getControl("currnegformat");
        List<ComboItem> currnegformatComboItemList = PresetFormatInfo.currNegFormatList.stream().map(item -> getComboItemBySymbol(item)).collect(Collectors.toList());
        currnegformatComboEdit.setComboItems(currnegformatComboItemList);


        // 货币显示前缀
        ComboEdit currcnyshowprefixComboEdit = this.getControl("currcnyshowprefix");
        List<ComboItem> currcnyshowprefixComboItemList =  PresetFormatInfo.currShowPrefixList.stream()
                .map( item -> {
                    String captionStr = null;
                    // Any item other than "1", "2" or "3" gets a null caption string.
                    if (item.equals("1")) {
                        captionStr = ResManager.loadKDString("币种符号", "FormatUserEditPlugin_0", BOS_INT_FORMPLUGIN);
                    } else if (item.equals("2")) {
                        captionStr = ResManager.loadKDString("币种代码", "FormatUserEditPlugin_1", BOS_INT_FORMPLUGIN);
                    } else if (item.equals("3")) {
                        captionStr = ResManager.loadKDString("不显示前缀", "FormatUserEditPlugin_2", BOS_INT_FORMPLUGIN);
                    }
                    return new ComboItem(new LocaleString(captionStr), item);
                })
                .collect(Collectors.toList());
        currcnyshowprefixComboEdit.setComboItems(currcnyshowprefixComboItemList);

        // Runs after every combo is filled, so the number-format items are synchronised with the
        // freshly loaded choices.
        syncNumberFormItem();
    }

    /**
     * Splits a "prefix,suffix" symbol and builds a caption around 1.1, keeping the raw symbol as
     * the item value. For example, "-" has no comma and becomes the prefix, giving "-1.1". "(,)"
     * gives "(1.1)". ",-" splits into "" and "-", giving "1.1-". A split with no parts or more
     * than two leaves both empty, so the caption is plain "1.1".
     */
    private ComboItem getComboItemBySymbol(String symbol) {
        String[] itemArray = symbol.split(",");
        String prefix = "";
        String suffix = "";
        if (itemArray.length == 1 && symbol.indexOf(',') != 0) {
            prefix = itemArray[0];
        } else if (itemArray.length == 1 && symbol.indexOf(',') == 0) {
            suffix = itemArray[0];
        } else if (itemArray.length == 2) {
            prefix = itemArray[0];
            suffix = itemArray[1];
        }
        String captionStr = prefix + "1.1" + suffix;
        return new ComboItem(new LocaleString(captionStr), symbol);
    }


    public void propertyChanged(PropertyChangedArgs e) {
        String propName = e.getProperty().getName();
        // Only the first change-set row is read. Only the plan branch uses this value; the other
        // branches re-read the model.
        Object newValue = e.getChangeSet()[0].getNewValue();
        switch (propName) {
            // Toggling custom mode does nothing without a plan. setCustomModelInfo resets fields
            // only when custom has just been switched off.
            case CUSTOM:
                DynamicObject plan = (DynamicObject) getModel().getValue(PLAN);
                if (null == plan) {
                    return;
                }
                setCustomModelInfo();
                buildExampleByModel();
                break;
            case PLAN:
                changeInteProgramme(newValue);
                syncNumberFormItem();
                break;
            // The new combined format is split into group, decimal point and separator before the
            // sample is rebuilt, so the sample reflects all three parts.
            case "numformat":
                changeMetaNumFormat();
                buildExampleByModel();
                syncNumberFormItem();
                break;
            // 小数点 分隔符 分组格式 更改的时候不重新生成示例
            case "decimalpoint":
            case "numseparator":
            case "numgroupformat":
                // The numformat branch already rebuilds the sample after writing these three
                // parts, so nothing more is done here.
                break;
            // Any other field redraws the samples and re-synchronises the number-format items.
            default:
                buildExampleByModel();
                syncNumberFormItem();
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOp = (FormOperate) args.getSource();
        if (SAVE.equals(formOp.getOperateKey())) {
            // The standard save is always cancelled. The record is saved only in closedCallBack,
            // after the dialog returns under SAVE_CONFIRM.
            args.setCancel(true);
            // 调用确认对话框
            FormShowParameter parameter = new FormShowParameter();
            parameter.setFormId(INTE_FORMATCFG_CONFIRM);
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            parameter.setCloseCallBack(new CloseCallBack(this, SAVE_CONFIRM));
            this.getView().showForm(parameter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        if (SAVE_CONFIRM.equals(actionId)) {
            // 执行保存操作
            Map<String, Boolean> returnMap = (Map<String, Boolean>) closedCallBackEvent.getReturnData();
            // The save runs only when the dialog returns a map whose "donothing" entry is true. A
            // null map, as when the dialog closes without data, saves nothing.
            if (returnMap != null && returnMap.get("donothing").booleanValue()) {
                // Saves through the operation service on the default format entity, with the
                // current model entity as the only data object.
                OperationResult operationResult = OperationServiceHelper.executeOperate("save",
                        INTE_FORMATCFG_DEFAULT,
                        new DynamicObject[]{this.getModel().getDataEntity()},
                        OperateOption.create());
                // 保存成功的话，更新修改人和修改时间, 重新刷新
                if (operationResult.isSuccess()) {
                    // The first successful pk is the saved record. Its modifier and modify time
                    // are written straight to t_int_formatdefault with the current user and the
                    // current time.
                    Object id = operationResult.getSuccessPkIds().get(0);
                    String sql = "update t_int_formatdefault set fmodifierid = ?, fmodifytime = ? WHERE fid = ?";
                    DB.execute(DBRoute.basedata, sql, new Object[]{RequestContext.get().getCurrUserId(), new Date(), id});
                    // The model is marked unchanged before the refresh reloads the saved record.
                    getModel().setDataChanged(false);
                    this.getView().invokeOperation("refresh");
                    // The success notice appears only when the dialog's "isupdated" entry is
                    // false.
                    if (!returnMap.get("isupdated")) {
                        this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。", "FormatDefaultPlugin_0", BOS_INT_FORMPLUGIN));
                    }

                } else {
                    this.getView().showErrorNotification(ResManager.loadKDString("保存失败。", "FormatDefaultPlugin_1", BOS_INT_FORMPLUGIN));
                }
            }
        }
        if (SAVE_USER_FORMAT.equals(actionId)) {
            // Shows a task error only when feedback data exists and reports success as false.
            Map<String, Object> customData = JobFormInfoHelper.getFeedBackCustomData(closedCallBackEvent);
            if (!customData.isEmpty() && Boolean.FALSE.equals(customData.get("success"))) {
                // The feedback's "error" entry fills the placeholder in the message.
                this.getView().showErrorNotification(ResManager.loadKDString("任务异常:%s，请重试。", "FormatDefaultPlugin_2", BOS_INT_FORMPLUGIN, customData.get("error")));
            }
        }
    }

    private void changeInteProgramme(Object newValue) {
        // A cleared plan only blanks the two sample labels; every other field keeps its value.
        if (newValue == null) {
            Label userNumberLab = getControl(USERNUMBER);
            userNumberLab.setText("");
            Label userCurrencyLab = getControl(USERCURRENCY);
            userCurrencyLab.setText("");
        }
        // Combos are rebuilt before showSettings writes plan values, so the date and time written,
        // which are the first entries of the plan's lists, are among the new items.
        if (newValue instanceof DynamicObject) {
            DynamicObject plan = (DynamicObject) newValue;
            renderComboEdit();
            showSettings(plan);
        }
    }

    private void changeMetaNumFormat() {
        // Does nothing when numformat is cleared. Otherwise the three derived fields are
        // overwritten, replacing any values edited by hand.
        if (getModel().getValue("numformat")!=null) {
            String newNumFormat =(String) getModel().getValue("numformat");
            String numgroupformat = FormatUtils.getInfoFromNumFormat(newNumFormat, GROUP);
            String decimalpoint = FormatUtils.getInfoFromNumFormat(newNumFormat, POINT);
            String numseparator = FormatUtils.getInfoFromNumFormat(newNumFormat, "sep");
            getModel().setValue("numgroupformat", numgroupformat);
            getModel().setValue("decimalpoint", decimalpoint);
            getModel().setValue("numseparator", numseparator);
        }
    }

    /**
     * 生成 Model 示例
     */
    private void buildExampleByModel() {
        // Slots hold the demo currency's sign, number and id in that order, and stay null when no
        // demo currency is set.
        String[] democurrency = new String[3];
        // 默认货币
        DynamicObject currdemocurrency = (DynamicObject) this.getModel().getValue("democurrency");
        if (currdemocurrency != null) {
            democurrency[0]  = currdemocurrency.getString("sign");
            democurrency[1]  = currdemocurrency.getString("number");
            democurrency[2]  = currdemocurrency.getString("id");
        }
        setDateByModel();
        setTimeByModel();
        setNumbersByModel();
        setCurrByModel(democurrency);
    }

    protected void setDateByModel() {
        String dateformat = (String) this.getModel().getValue("dateformat");//日期
        // The sample date uses the system time zone and the plan's number as its locale; with no
        // plan chosen, the default locale.
        String timeArea = InteServiceHelper.getSysTimezone().getString("number");
        DynamicObject plan = (DynamicObject) this.getModel().getValue("plan");
        String localeStr = plan == null ? null : plan.getString("number");
        setDate(dateformat, timeArea, localeStr);
    }

    protected void setTimeByModel() {
        String timeformat = (String) this.getModel().getValue("timeformat");//时间
        String amsign = (String) this.getModel().getValue("amsign");//上午标识
        String pmsign = (String) this.getModel().getValue("pmsign");//下午标识
        // Time samples also use the system time zone's number.
        String timeArea = InteServiceHelper.getSysTimezone().getString("number");
        setTime(timeformat, amsign, pmsign, timeArea);
    }

    private void setCustomModelInfo() {
        // Acts only when custom is false, meaning the user has just turned custom mode off. Every
        // format field is then reset to the plan's defaults. Unlike showSettings, this always
        // resets the first day of week to "1".
        if (!(boolean) getModel().getValue(CUSTOM)) {
            DynamicObject plan = (DynamicObject) getModel().getValue(PLAN);
            if (plan != null) {
                FormatInfo formatInfo = getFormatInfoByPlanId(plan, plan.getLong("id"));
                getModel().setValue("firstdayofweek", DEFAULT_FIRST_DAY_OF_WEEK);//默认是1
                getModel().setValue("dateformat", formatInfo.getDateFormat());
                getModel().setValue("timeformat", formatInfo.getTimeFormat());
                getModel().setValue("amsign", formatInfo.getAmSign());
                getModel().setValue("pmsign", formatInfo.getPmSign());
                getModel().setValue("numgroupformat", formatInfo.getNumGroupFormat());
                getModel().setValue("decimalpoint", formatInfo.getDecimalPoint());
                getModel().setValue("zeroshow", formatInfo.getZeroShow());
                getModel().setValue("negativeformat", formatInfo.getNegativeFormat());
                getModel().setValue("numseparator", formatInfo.getNumSeparator());
                // Both currency formats pass through FormatUtils.formatAllRmbSign before being
                // stored, the same way showSettings stores them.
                getModel().setValue("currposformat", FormatUtils.formatAllRmbSign(formatInfo.getCurrPosFormat()));
                getModel().setValue("currnegformat", FormatUtils.formatAllRmbSign(formatInfo.getCurrNegFormat()));
                getModel().setValue("currcnyshowprefix", formatInfo.getCurrCnyShowPrefix());
                // Index 2 of the demo currency array is the currency id, so the reference field is
                // set by pk.
                getModel().setValue("democurrency", formatInfo.getDemoCurrency()[2]);
                // numformat is rebuilt from its three parts so the combined combo agrees with
                // them.
                String numFormat = FormatUtils.getNumFormat(formatInfo.getNumGroupFormat(), formatInfo.getDecimalPoint(), formatInfo.getNumSeparator());
                getModel().setValue("numformat", numFormat);
            }
        }
    }

    private FormatInfo getFormatInfoByPlanId(DynamicObject plan, Long planId) {
        // Takes the first entry of each plan list as the default. Precondition: the map must hold
        // the FORMAT, DATE, TIME, AM_PM, LEADING_ZERO, NEGATIVE_FORMAT, POS_FORMAT, NEG_FORMAT and
        // SHOW_PREFIX lists, each non-empty.
        Map<String, List<String>> map = FormatUtils.getFormatByPlanId(planId);
        // 首先是数字格式
        String numFormat = map.get("FORMAT").get(0);
        String numgroupformat = FormatUtils.getInfoFromNumFormat(numFormat, GROUP);
        String decimalpoint = FormatUtils.getInfoFromNumFormat(numFormat, POINT);
        String numseparator = FormatUtils.getInfoFromNumFormat(numFormat, "sep");
        // The AM_PM entry is split on "/": for example "AM/PM" yields an am sign of "AM" and a pm
        // sign of "PM", so an entry needs a slash. The demo currency array follows the sign,
        // number, id order read by buildExampleByModel.
        FormatInfo formatInfo = new FormatInfo("",
                map.get(FORMAT_DATE).get(0),
                map.get(FORMAT_TIME).get(0),
                map.get(FORMAT_AM_PM).get(0).split("/")[0],
                map.get(FORMAT_AM_PM).get(0).split("/")[1],
                numgroupformat,
                map.get(FORMAT_LEADING_ZERO).get(0),
                decimalpoint,
                numseparator,
                map.get(FORMAT_NUM_NEG).get(0),
                map.get(FORMAT_CURR_POS).get(0),
                map.get(FORMAT_CURR_NEG).get(0),
                map.get(FORMAT_SHOW_PREFIX).get(0),
                new String[]{plan.getString("democurrency.sign"), plan.getString("democurrency.number"), plan.getString("democurrency.id")});
        return formatInfo;
    }

    private void showSettings(DynamicObject plan) {
        if (null == plan) {
            return;
        }
        // 取方案配置的格式
        boolean isCustom = false;
        FormatInfo formatInfo = getFormatInfoByPlanId(plan, plan.getLong("id"));
        getModel().setValue(CUSTOM, isCustom);
        getModel().setValue(PLAN, plan.getPkValue());

        String firstDayOfWeek =formatInfo.getFirstDayOfWeek();
        // Uses the plan's first day of week when it is non-empty, otherwise "1".
        if(!StringUtils.isEmpty(firstDayOfWeek)) {
            getModel().setValue("firstdayofweek", firstDayOfWeek);
        }else{
            getModel().setValue("firstdayofweek", DEFAULT_FIRST_DAY_OF_WEEK);
        }
        getModel().setValue("dateformat", formatInfo.getDateFormat());
        getModel().setValue("timeformat", formatInfo.getTimeFormat());
        getModel().setValue("amsign", formatInfo.getAmSign());
        getModel().setValue("pmsign", formatInfo.getPmSign());
        getModel().setValue("numgroupformat", formatInfo.getNumGroupFormat());
        getModel().setValue("decimalpoint", formatInfo.getDecimalPoint());
        getModel().setValue("zeroshow", formatInfo.getZeroShow());
        getModel().setValue("negativeformat", formatInfo.getNegativeFormat());
        getModel().setValue("numseparator", formatInfo.getNumSeparator());
        getModel().setValue("currposformat", FormatUtils.formatAllRmbSign(formatInfo.getCurrPosFormat()));
        getModel().setValue("currnegformat", FormatUtils.formatAllRmbSign(formatInfo.getCurrNegFormat()));
        getModel().setValue("currcnyshowprefix", formatInfo.getCurrCnyShowPrefix());
        getModel().setValue("democurrency", formatInfo.getDemoCurrency()[2]);
        getModel().setValue("numformat", FormatUtils.getNumFormat(formatInfo.getNumGroupFormat(), formatInfo.getDecimalPoint(), formatInfo.getNumSeparator()));
        // The sample is rebuilt once, after all fields have been written.
        buildExampleByModel();
    }


}
