/*
 * Backs a form where the current user picks a timezone, a regional format plan (programme),
 * personal date, time, number and currency formats, and a message language. When the form opens,
 * it loads the user's saved inte_formatcfg record. If there is none, it falls back to the user or
 * system timezone and the user's default programme. It then fills every field through showSettings
 * and builds the right-hand examples. Property changes keep the examples, the numformat selector
 * and its three component fields in step. The OK button validates the input, writes the language,
 * timezone and format record, may switch the session language, and offers a page reload; Reset
 * reapplies plan defaults.
 */
package kd.bos.inte.formplugin;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.inte.api.EnabledLang;
import kd.bos.inte.api.IInteService;
import kd.bos.inte.formplugin.utils.FormatUtils;
import kd.bos.inte.service.InteServiceImpl;
import kd.bos.login.model.Language;
import kd.bos.login.user.LanguageService;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.session.SessionManager;

/**
 * Relies on FormatEditPlugin for the example builders (setDateByModel, setTimeByModel,
 * setNumbersByModel, setCurrByModel), syncNumberFormItem and the USERNUMBER and USERCURRENCY label
 * keys.
 */
public class FormatUserEditPlugin extends FormatEditPlugin {
  /**
   * Key of the tab holding the editable format fields; its visibility always follows the CUSTOM
   * checkbox value.
   */
  private static final String TABAP = "formattabap";
  /**
   * Used both as the model field key of the timezone picker and as a case label in
   * propertyChanged, so it must match the field key exactly.
   */
  private static final String UTZONE = "inte_usertimezone";
  private static final String INTEPROGRAMME = "inte_programme";
  /**
   * The per-user format entity; every load filters on user and uses only the first row returned.
   */
  private static final String INTEFORMATCFG = "inte_formatcfg";
  /**
   * Serves both as the model field key holding a language number and as the entity name loaded and
   * saved in saveUserLang.
   */
  private static final String INTE_USER_LANG = "inte_userlang";
  /**
   * Holds a language enum name from RequestContext; after a save it is passed to switchLanguage.
   */
  private static final String INTE_SYS_LANG = "inte_syslang";
  private static final String CUSTOM = "custom";
  private static final String DATEFORMAT = "dateformat";
  private static final String TIMEFORMAT = "timeformat";

  private static final String BTN_OK = "btnok";
  private static final String BTN_RESET = "btnreset";

  /**
   * Keys into the map from FormatUtils.getFormatByPlanId, each mapping to the plan's allowed
   * values; element 0 of each list is used as the plan default.
   */
  private static final String FORMAT_DATE = "DATE";
  private static final String FORMAT_TIME = "TIME";
  /**
   * AM_PM entries hold the morning and afternoon markers joined by a slash, and are split on "/"
   * wherever they are read.
   */
  private static final String FORMAT_AM_PM = "AM_PM";
  private static final String FORMAT_NUM_FORMAT = "FORMAT";
  private static final String FORMAT_LEADING_ZERO = "LEADING_ZERO";
  private static final String FORMAT_SHOW_PREFIX = "SHOW_PREFIX";
  private static final String FORMAT_NUM_NEG = "NEGATIVE_FORMAT";
  private static final String FORMAT_CURR_POS = "POS_FORMAT";
  private static final String FORMAT_CURR_NEG = "NEG_FORMAT";
    private static final String TIMEZONE = "timezone";

  /**
   * Resource project passed to every ResManager.loadKDString call in this class.
   */
  private static final String BOS_INT_FORMPLUGIN = "bos-int-formplugin";
  /**
   * Part names for FormatUtils.getInfoFromNumFormat; the separator part is passed inline as "sep".
   */
  private static final String GROUP = "group";
  private static final String POINT = "point";

    private static final String FIRST_DAY_OF_WEEK = "firstdayofweek";
    /**
     * Fallback first day of the week, used when neither the plan nor the saved record supplies a
     * non-empty value.
     */
    private static final String DEFAULT_FIRST_DAY_OF_WEEK = "1";

    /**
     * Routes both buttons to click(); Reset and OK are told apart there by their lowercased
     * control keys.
     */
    @Override
    public void registerListener(EventObject e) {
        Button btnReset = getControl(BTN_RESET);
        Button btnOk = getView().getControl(BTN_OK);
        btnReset.addClickListener(this);
        btnOk.addClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // The user id arrives as a string from the request context; Long.valueOf throws
        // NumberFormatException if it is not numeric.
        Long userId = Long.valueOf(RequestContext.get().getUserId());

        // Hides the custom tab first; showSettings shows it again only when the saved record is
        // flagged as custom.
        getView().setVisible(Boolean.FALSE, TABAP);
        // Loads both the plan.* fields and the record's own fields so that showSettings can choose
        // between plan defaults and the user's customized values; firstdayofweek is included so a
        // saved first day is restored.
        DynamicObject[] userFormatSettings = BusinessDataServiceHelper.load(INTEFORMATCFG,
          "plan.name,plan.number,plan.dateformat,plan.timeformat,plan.isdefault,plan.numgroupformat,plan.decimalpoint"
            + ",plan.zeroshow,plan.negativeformat,plan.numseparator,plan.amsign,plan.pmsign,plan.currposformat,"
            + "plan.currnegformat,plan.cnyshowprefix,plan.democurrency,timezone.timedif,timezone.name,iscustom,"
            + "firstdayofweek,"
            +
            "dateformat" +
            ",timeformat" +
            ",numgroupformat" +
            ",decimalpoint" +
            ",zeroshow" +
            ",negativeformat" +
            ",numseparator" +
            ",amsign" +
            ",pmsign" +
            ",currposformat" +
            ",currnegformat" +
            ",cnyshowprefix" +
            ",democurrency"
          ,
          new QFilter[] {new QFilter("user", "=", userId)});
        // With a saved record, its timezone and plan are used, and the record itself is passed so
        // its iscustom flag decides whether saved or plan values are shown.
        if (null != userFormatSettings && userFormatSettings.length > 0) {
            getModel().setValue(UTZONE, userFormatSettings[0].getDynamicObject(TIMEZONE).getPkValue());
            //全局设置
            showSettings(userFormatSettings[0].getDynamicObject(TIMEZONE),
              userFormatSettings[0].getDynamicObject("plan"), userFormatSettings[0]);
        } else {
            // Fallback chain: the user's timezone first, then the system timezone.
            DynamicObject userTimezone = InteServiceHelper.getUserTimezone(userId);
            if(userTimezone == null){
                userTimezone = InteServiceHelper.getSysTimezone();
            }
            getModel().setValue(UTZONE, userTimezone.getPkValue());

            InteServiceImpl inteService = new InteServiceImpl();
            // showSettings returns without changes when this programme is null, leaving the fields
            // as the superclass left them.
            DynamicObject defaultProgramme = inteService.getUserDefaultProgramme(userId);
            //全局时区
          showSettings(userTimezone, defaultProgramme,null);
        }
        // The language fields are filled last, independently of which branch ran above.
        setUserLang();
    }

    @Override
    public void afterBindData(EventObject e) {
        // Combo lists are built after binding because they depend on the INTEPROGRAMME value set
        // during data creation.
        super.afterBindData(e);
        // 为各个comboEdit加下拉列表
        renderComboEdit();
    }

    /*
     * 渲染设置的各个字段下拉框里的内容
     * */
    private void renderComboEdit(){
        // Date and time choices come from the selected plan, so this expects INTEPROGRAMME to hold
        // a plan with an id. All other choices come from the static PresetFormatInfo lists and do
        // not depend on the plan. changeInteProgramme calls this again whenever the plan changes.
        Map<String, List<String>> formatPlanInfoMap = FormatUtils.getFormatByPlanId(((DynamicObject) this.getModel().getValue(INTEPROGRAMME)).getLong("id"));
        // 日期格式
        ComboEdit dateformatComboEdit = this.getControl(DATEFORMAT);
        // Each plan date format string serves as both the caption and the stored value.
        List<ComboItem> dateformatComboItemList = formatPlanInfoMap.get(FORMAT_DATE).stream().map(item -> {
            return new ComboItem(new LocaleString(item), item);
        }).collect(Collectors.toList());
        dateformatComboEdit.setComboItems(dateformatComboItemList);
        // 时间格式
        ComboEdit timeformatComboEdit = this.getControl(TIMEFORMAT);
        List<ComboItem> timeformatComboItemList = formatPlanInfoMap.get(FORMAT_TIME).stream().map(item -> {
            return new ComboItem(new LocaleString(item), item);
        }).collect(Collectors.toList());
        timeformatComboEdit.setComboItems(timeformatComboItemList);
        // 数字格式
        ComboEdit numformatComboEdit = this.getControl("numformat");
        List<ComboItem> numformatComboItemList = PresetFormatInfo.numFormatList.stream().map(item -> {
            return new ComboItem(new LocaleString(item), item);
        }).collect(Collectors.toList());
        numformatComboEdit.setComboItems(numformatComboItemList);
        // 整数零起点
        ComboEdit zeroshowComboEdit = this.getControl("zeroshow");
        // A zeroshow value of "0" is captioned ".7" (no leading zero); every other value is
        // captioned "0.7".
        List<ComboItem> zeroshowComboItemList = PresetFormatInfo.leadingZeroFormatList.stream().map(item -> {
            if (item.equals("0")){
                return new ComboItem(new LocaleString(".7"), item);
            }
            return new ComboItem(new LocaleString("0.7"), item);
        }).collect(Collectors.toList());
        zeroshowComboEdit.setComboItems(zeroshowComboItemList);
        // 数字负数格式
        ComboEdit negativeformatComboEdit = this.getControl("negativeformat");
        // Sign patterns are turned into readable samples by getComboItemBySymbol, for example
        // "(,)" is shown as "(1.1)".
        List<ComboItem> negativeformatComboItemList = PresetFormatInfo.numNegFormatList.stream().map(item -> {
            return getComboItemBySymbol(item);
        }).collect(Collectors.toList());
        negativeformatComboEdit.setComboItems(negativeformatComboItemList);
        // 货币正数格式
        ComboEdit currposformatComboEdit = this.getControl("currposformat");
        List<ComboItem> currposformatComboItemList = PresetFormatInfo.currPosFormatList.stream().map(item -> {
            return getComboItemBySymbol(item);
        }).collect(Collectors.toList());
        currposformatComboEdit.setComboItems(currposformatComboItemList);
        // 货币负数格式
        ComboEdit currnegformatComboEdit = this.getControl("currnegformat");
        List<ComboItem> currnegformatComboItemList = PresetFormatInfo.currNegFormatList.stream().map(item -> {
            return getComboItemBySymbol(item);
        }).collect(Collectors.toList());
        currnegformatComboEdit.setComboItems(currnegformatComboItemList);
        // 货币默认显示前缀
        ComboEdit currcnyshowprefixComboEdit = this.getControl("currcnyshowprefix");
        // Only the values "1", "2" and "3" get localized captions; any other value produces an
        // item with a null caption.
        List<ComboItem> currcnyshowprefixComboItemList = PresetFormatInfo.currShowPrefixList.stream().map(item -> {
            String captionStr = null;
            if (item.equals("1")){
                captionStr = ResManager.loadKDString("币种符号", "FormatUserEditPlugin_0", BOS_INT_FORMPLUGIN, new Object[0]);
            } else if(item.equals("2")){
                captionStr = ResManager.loadKDString("币种代码", "FormatUserEditPlugin_1", BOS_INT_FORMPLUGIN, new Object[0]);
            } else if(item.equals("3")){
                captionStr = ResManager.loadKDString("不显示前缀", "FormatUserEditPlugin_2", BOS_INT_FORMPLUGIN, new Object[0]);
            }
            return new ComboItem(new LocaleString(captionStr), item);
        }).collect(Collectors.toList());
        currcnyshowprefixComboEdit.setComboItems(currcnyshowprefixComboItemList);
        // 同步格式
        syncNumberFormItem();
    }

    /**
     * The stored value is a "prefix,suffix" pattern, and the caption is the sample number 1.1
     * wrapped in it. For example, "(,)" splits to ["(", ")"] and gives "(1.1)". "-" has no comma
     * and gives "-1.1". "-," splits to ["-"] because String.split drops trailing empty strings,
     * and also gives "-1.1". ",-" splits to ["", "-"] and gives "1.1-".
     */
    private ComboItem getComboItemBySymbol(String symbol){
        String [] itemArray = symbol.split(",");
        String prefix = "";
        String suffix = "";
        // A single element with no comma at position 0 is treated as a prefix.
        if (itemArray.length == 1 && symbol.indexOf(',') != 0){
            prefix = itemArray[0];
        }
        else if (itemArray.length == 1 && symbol.indexOf(',') == 0){
            suffix = itemArray[0];
        }
        else if (itemArray.length == 2){
            prefix = itemArray[0];
            suffix = itemArray[1];
        }
        // The original pattern, not the caption, is kept as the item value, so the model stores
        // and compares the raw pattern.
        String captionStr = prefix + "1.1" + suffix;
        return new ComboItem(new LocaleString(captionStr), symbol);
    }

    @Override
    public void click(EventObject evt) {
        // The base class handles the click first; both branches below then read the model it may
        // have changed.
        super.click(evt);
        Control c = (Control) evt.getSource();

        // 确认方法回调接口
        ConfirmCallBackListener callBackListener = new ConfirmCallBackListener(c.getKey().toLowerCase(), this);
        // Reset reloads the saved record but passes null as userFormat. As a result, showSettings
        // applies plan defaults and clears the custom flag even when the saved record was
        // customized.
        if (BTN_RESET.equals(c.getKey().toLowerCase())) {
            // 重置
            DynamicObject[] userFormatSettings =
                    BusinessDataServiceHelper.load(INTEFORMATCFG,
                                                   "plan.dateformat,plan.number,plan.isdefault,plan.timeformat"
                                                   + ",plan.numgroupformat,plan.decimalpoint,plan.zeroshow"
                                                   + ",plan.negativeformat,plan.numseparator,plan.amsign,plan.pmsign"
                                                   + ",plan.currposformat,plan.currnegformat,plan.cnyshowprefix"
                                                   + ",plan.democurrency"
                                                   +
                                                   ",timezone.timedif,iscustom,dateformat,timeformat,numgroupformat,"
                                                   + "decimalpoint,zeroshow,negativeformat,numseparator"
                                                   + ",amsign,pmsign,currposformat,currnegformat,cnyshowprefix,"
                                                   + "democurrency"
                            , new QFilter[] {new QFilter("user", "=",
                                    Long.parseLong(RequestContext.get().getUserId()))});
            if (null != userFormatSettings && userFormatSettings.length > 0) {
                getModel().setValue(UTZONE, userFormatSettings[0].getDynamicObject(TIMEZONE));

                // 全局时区
                showSettings(userFormatSettings[0].getDynamicObject(TIMEZONE),
                  userFormatSettings[0].getDynamicObject("plan"), null);
            } else {
                // Same user-then-system timezone fallback as in afterCreateNewData.
                DynamicObject userTimezone = InteServiceHelper.getUserTimezone(Long.parseLong(RequestContext.get().getUserId()));
                if(userTimezone == null){
                    userTimezone = InteServiceHelper.getSysTimezone();
                }
                getModel().setValue(UTZONE, userTimezone);
                InteServiceImpl inteService = new InteServiceImpl();
                DynamicObject defaultProgramme = inteService.getUserDefaultProgramme(RequestContext.get().getCurrUserId());
                // 全局时区
              showSettings(userTimezone, defaultProgramme,null);
            }
           // Reloads the message language from the service and the system language from the
           // current request.
           setUserLang();
        } else if (BTN_OK.equals(c.getKey().toLowerCase())) {
            // 保存
            DynamicObject timezone = (DynamicObject) getModel().getValue(UTZONE);
            if (timezone == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择时区", "FormatUserEditPlugin_3",
                        BOS_INT_FORMPLUGIN, new Object[0]));
                return;
            }
            DynamicObject plan = (DynamicObject) getModel().getValue(INTEPROGRAMME);
            if (plan == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择区域格式。", "FormatUserEditPlugin_4",
                        BOS_INT_FORMPLUGIN, new Object[0]));
                return;
            }
            Object value = this.getModel().getValue(INTE_USER_LANG);
            // The language field holds a language number, which must resolve to an inte_language
            // row; saveUserLang repeats this lookup to store the reference.
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("inte_language", new QFilter[]{new QFilter("number", "=", value)});
            if (dynamicObject == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择信息发送语言。", "FormatUserEditPlugin_5",
                        BOS_INT_FORMPLUGIN, new Object[0]));
                return;
            }
            // A false result means validation failed or no demo currency was chosen, so the
            // session language switch and the refresh prompt are skipped.
            if (!saveUserFormat(plan, timezone, callBackListener)) {
                return;
            }
            // The session language is switched only after the settings have been written.
            Object sysLang = getModel().getValue(INTE_SYS_LANG);
            if (sysLang != null){
                switchLanguage(sysLang.toString());
            }
            // Answering Yes leads to confirmCallBack, which reloads the client page.
            this.getView().showConfirm(ResManager.loadKDString("已成功保存您的设置，刷新页面后立即生效。是否刷新？",
              "FormatUserEditPlugin_6", BOS_INT_FORMPLUGIN, new Object[0]), MessageBoxOptions.YesNo, callBackListener);
        }
    }

    /**
     * Changes the session language only when it differs from the current request's language and
     * appears in the current account's language list. If no request context is present, nothing
     * happens.
     */
    private void switchLanguage(String sysLang) {
        if (null == RequestContext.get()) {
            return;
        }
        // The request language is compared by its enum name with a case-sensitive equals, while
        // the account list below is matched case-insensitively.
        if (!sysLang.equals(RequestContext.get().getLang().name())) {
            boolean needChange = false;
            // Despite its name, this variable first holds the tenant code, used to resolve the
            // account. It is reused for the global session id only when a change is made.
            String sessionId = RequestContext.get().getTenantCode();
            Account currentCenter = AccountUtils.getCorrectAccount(RequestContext.get().getAccountId(), sessionId);
            List<Language> languageList = LanguageService.getAllLanguage(currentCenter);
            for (Language langObj : languageList) {
                if (sysLang.equalsIgnoreCase(langObj.getNumber())) {
                    needChange = true;
                    break;
                }
            }
            if (needChange) {
                sessionId = RequestContext.get().getGlobalSessionId();
                SessionManager.editSessionValue(sessionId, "language", sysLang);
            }
        }
    }
    /**
     * Returns false without writing anything when custom validation fails or no demo currency is
     * chosen. Otherwise it updates the user's existing inte_formatcfg row, or creates one, from
     * the current model values. It then saves the message language and timezone before saving the
     * format record. When the custom flag is off, the plan-derived field values are saved without
     * being checked.
     */
    private boolean saveUserFormat(DynamicObject plan,  DynamicObject timezone, ConfirmCallBackListener callBackListener) {
        // Validation applies only in custom mode; the cast unboxes the checkbox value, so the
        // field must hold a Boolean.
        if ((Boolean) getModel().getValue(CUSTOM) && !mustInputVerify()) {
            return false;
        }
        // 加载个人设置
        DynamicObject formatcfg = null;
        // Loads the existing row with user, number and firstdayofweek, so it can be updated in
        // place rather than duplicated.
        DynamicObject[] userFormatSettings =
                BusinessDataServiceHelper.load(INTEFORMATCFG,
                                               "user,number,plan.dateformat,plan.isdefault,plan.timeformat"
                                               + ",plan.numgroupformat,plan.decimalpoint,plan.zeroshow"
                                               + ",plan.negativeformat,plan.numseparator,plan.amsign,plan.pmsign"
                                               + ",plan.currposformat,plan.currnegformat,plan.cnyshowprefix"
                                               + ",plan.democurrency"
                                               +
                                               ",timezone.timedif,,timezone.number,iscustom,"
                                               +
                                                "firstdayofweek," +
                                                "dateformat" +
                                                ",timeformat" +
                                                ",numgroupformat" +
                                                ",decimalpoint" +
                                                ",zeroshow" +
                                                ",negativeformat" +
                                                ",numseparator" +
                                                ",amsign" +
                                                ",pmsign" +
                                                ",currposformat" +
                                                ",currnegformat" +
                                                ",cnyshowprefix" +
                                                ",democurrency"
                                               ,
                                               new QFilter[] {new QFilter("user", "=", Long.parseLong(RequestContext.get().getUserId()))});
        // Reusing the first match keeps a single saved row per user for later loads to read.
        if (null != userFormatSettings && userFormatSettings.length > 0) {
            formatcfg = userFormatSettings[0];
        } else {
            formatcfg = BusinessDataServiceHelper.newDynamicObject(INTEFORMATCFG);
        }
        // 方案
        formatcfg.set("plan", plan);
        // 时区
        formatcfg.set(TIMEZONE, timezone);
        // The user reference is stored as the numeric user id parsed from the request context.
        formatcfg.set("user", Long.parseLong(RequestContext.get().getUserId()));
        // 每周开始日
        formatcfg.set(FIRST_DAY_OF_WEEK, getModel().getValue(FIRST_DAY_OF_WEEK));
        // 日期格式
        formatcfg.set("dateformat", getModel().getValue("dateformat"));
        // 时间格式
        formatcfg.set("timeformat", getModel().getValue("timeformat"));
        // 数字分组符
        formatcfg.set("numgroupformat", getModel().getValue("numgroupformat"));
        // 小数点
        formatcfg.set("decimalpoint", getModel().getValue("decimalpoint"));
        // 整数零起点
        formatcfg.set("zeroshow", getModel().getValue("zeroshow"));
        // 数字负数格式
        formatcfg.set("negativeformat", getModel().getValue("negativeformat"));
        // 数字分隔符
        formatcfg.set("numseparator", getModel().getValue("numseparator"));
        // 上午
        formatcfg.set("amsign", getModel().getValue("amsign"));
        // 下午
        formatcfg.set("pmsign", getModel().getValue("pmsign"));
        // 货币正数格式
        formatcfg.set("currposformat", getModel().getValue("currposformat"));
        // 货币负数格式
        formatcfg.set("currnegformat", getModel().getValue("currnegformat"));
        // 货币显示前缀
        formatcfg.set("cnyshowprefix", getModel().getValue("currcnyshowprefix"));
        // 示例币种
        DynamicObject currdemocurrency = (DynamicObject) getModel().getValue("democurrency");
        // democurrency must be set before saving; without it nothing is written.
        if (currdemocurrency == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择示例币种。", "FormatUserEditPlugin_17",
                    BOS_INT_FORMPLUGIN, new Object[0]));
            return false;
        }
        // Only the currency id is stored; buildExampleByModel reads sign, number and id from the
        // model's currency object instead.
        formatcfg.set("democurrency", currdemocurrency.get("id"));
        // 是否自定义
        formatcfg.set("iscustom", getModel().getValue(CUSTOM));
        // Wrapped in an array because SaveServiceHelper.save takes a batch.
        DynamicObject[] forSaveArr = {formatcfg};
        // 保存用户语言
        saveUserLang();
        saveTimeZone();
        SaveServiceHelper.save(forSaveArr);
        return true;
    }

    private boolean mustInputVerify(){
        // Each custom field is checked against its allowed values. Date and time are checked
        // against the selected plan's lists, and the rest against the PresetFormatInfo lists. The
        // first mismatch shows an error notification and returns false. Like renderComboEdit, this
        // requires a selected plan.
        Map<String, List<String>> formatPlanInfoMap = FormatUtils.getFormatByPlanId(((DynamicObject) this.getModel().getValue(INTEPROGRAMME)).getLong("id"));

        // 日期格式必须选择
        String dateformat  = (String) this.getModel().getValue("dateformat");
        if (!formatPlanInfoMap.get(FORMAT_DATE).contains(dateformat)){
            this.getView().showErrorNotification(ResManager.loadKDString("请选择日期格式。", "FormatUserEditPlugin_7",
            BOS_INT_FORMPLUGIN, new Object[0]));
            return false;
        }
        // 时间格式必须选择
        String timeformat  = (String) this.getModel().getValue("timeformat");
        if (!formatPlanInfoMap.get(FORMAT_TIME).contains(timeformat)){
            this.getView().showErrorNotification(ResManager.loadKDString("请选择时间格式。", "FormatUserEditPlugin_8",
            BOS_INT_FORMPLUGIN, new Object[0]));
            return false;
        }

        // 数字格式 要 生成数字格式对应的三个字段的数据
        String numgroupformat  = (String) this.getModel().getValue("numgroupformat");
        String decimalpoint  = (String) this.getModel().getValue("decimalpoint");
        String numseparator  = (String) this.getModel().getValue("numseparator");
        // The three number parts are recombined into one format string and looked up in the preset
        // list; a combination that matches no preset format fails the check.
        String numFormat = FormatUtils.getNumFormat(numgroupformat, decimalpoint, numseparator);
        if (PresetFormatInfo.numFormatList.indexOf(numFormat) == -1){
            this.getView().showErrorNotification(ResManager.loadKDString("请选择数字格式。", "FormatUserEditPlugin_9",
            BOS_INT_FORMPLUGIN, new Object[0]));
            return false;
        }
        // 零起点格式必须选择
        String zeroshow  = (String) this.getModel().getValue("zeroshow");
        if (PresetFormatInfo.leadingZeroFormatList.indexOf(zeroshow) == -1){
            this.getView().showErrorNotification(ResManager.loadKDString("请选择零起点位置。", "FormatUserEditPlugin_10",
            BOS_INT_FORMPLUGIN, new Object[0]));
            return false;
        }
        // 数字负数格式必须选择
        String negativeformat  = (String) this.getModel().getValue("negativeformat");
        if (PresetFormatInfo.numNegFormatList.indexOf(negativeformat) == -1){
            this.getView().showErrorNotification(ResManager.loadKDString("请选择数字负数格式。", "FormatUserEditPlugin_11",
            BOS_INT_FORMPLUGIN, new Object[0]));
            return false;
        }
        // 货币正数格式必须选择
        String currposformat  = (String) this.getModel().getValue("currposformat");
        if (PresetFormatInfo.currPosFormatList.indexOf(currposformat) == -1){
            this.getView().showErrorNotification(ResManager.loadKDString("请选择货币正数格式。", "FormatUserEditPlugin_12",
            BOS_INT_FORMPLUGIN, new Object[0]));
            return false;
        }
        // 货币负数格式必须选择
        String currnegformat  = (String) this.getModel().getValue("currnegformat");
        if (PresetFormatInfo.currNegFormatList.indexOf(currnegformat) == -1){
            this.getView().showErrorNotification(ResManager.loadKDString("请选择货币负数格式。", "FormatUserEditPlugin_13",
            BOS_INT_FORMPLUGIN, new Object[0]));
            return false;
        }
        // 货币默认显示前缀
        String currcnyshowprefix  = (String) this.getModel().getValue("currcnyshowprefix");
        if (PresetFormatInfo.currShowPrefixList.indexOf(currcnyshowprefix) == -1){
            this.getView().showErrorNotification(ResManager.loadKDString("请选择货币显示前缀。", "FormatUserEditPlugin_14",
            BOS_INT_FORMPLUGIN, new Object[0]));
            return false;
        }

        return true;
    }

    /**
     * Any result other than No reloads the client at its full context path through the openUrl
     * client action.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        if (MessageBoxResult.No == messageBoxClosedEvent.getResult()) {
            return;
        }
        IClientViewProxy proxy = (IClientViewProxy) this.getView().getService(IClientViewProxy.class);
        // Sized for the two entries put below.
        Map<String, String> mpURL = new HashMap<>(2);
        RequestContext context = RequestContext.get();
        mpURL.put("url", context.getClientFullContextPath());
        mpURL.put("openStyle", "0");
        proxy.addAction("openUrl", mpURL);
    }

    /**
     * Looks the service up on each call; only setUserLang uses it.
     */
    private IInteService getInteService() {
        return ServiceFactory.getService(IInteService.class);
    }

    /**
     * Only the first entry of the change set is read. Fields not listed in the cases fall to the
     * default branch, which rebuilds the examples and resyncs the number format.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propName = e.getProperty().getName();
        Object newValue = e.getChangeSet()[0].getNewValue();
        switch (propName) {
            case "inte_programme":
                // A programme change rerenders the combos and reapplies plan defaults, then
                // resyncs the number format.
                changeInteProgramme(newValue);
                syncNumberFormItem();
                break;
            // Toggling custom requires both a timezone and a plan; otherwise a tip is shown and
            // the tab visibility is left unchanged.
            case CUSTOM:
                // 必须选择时区，选择方案
                DynamicObject zone = (DynamicObject) getModel().getValue(UTZONE);
                if (null == zone) {
                    this.getView()
                      .showTipNotification(ResManager.loadKDString("请选择时区。", "FormatUserEditPlugin_16", BOS_INT_FORMPLUGIN
                        , new Object[0]));
                    return;
                }

                DynamicObject plan = (DynamicObject) getModel().getValue(INTEPROGRAMME);
                if (null == plan) {
                    this.getView()
                      .showTipNotification(ResManager.loadKDString("请选择区域格式。", "FormatUserEditPlugin_15", BOS_INT_FORMPLUGIN
                        , new Object[0]));
                    return;
                }


                getView().setVisible((Boolean) getModel().getValue(CUSTOM), TABAP);
                // When custom is switched off, setCustomModelInfo resets all fields to the plan
                // defaults; when it is switched on, the current values are kept for editing.
                setCustomModelInfo();
                buildExampleByModel();
                break;
            // A cleared timezone does nothing here; a new one only rebuilds the examples.
            case UTZONE:
                DynamicObject userZone = (DynamicObject) newValue;
                if (null == userZone) {
                    return;
                }
                buildExampleByModel();
                break;

            // Choosing a combined number format writes its three component fields first, so the
            // examples are built from the updated parts.
            case "numformat":
                // 数字格式模型处理
                changeMetaNumFormat();
                // 右侧格式示例
                buildExampleByModel();
                syncNumberFormItem();
                break;

            // Changes to the three number component fields and to either language field rebuild
            // nothing here.
            case "decimalpoint":
            case "numseparator":
            case "numgroupformat":
            case INTE_USER_LANG:
            case INTE_SYS_LANG:
                break;
            default:
                buildExampleByModel();
                syncNumberFormItem();
        }
    }

    /**
     * A null plan clears the two example labels and leaves the other fields as they are. A new
     * plan rerenders the combo lists from that plan and passes a null userFormat to showSettings.
     * That call loads the new plan's defaults into every field and turns the custom flag off.
     */
    private void changeInteProgramme(Object newValue){
        // 方案清空时清除示例文本
        if(newValue == null){
            Label userNumberLab = getControl(USERNUMBER);
            userNumberLab.setText("");

            Label userCurrencyLab = getControl(USERCURRENCY);
            userCurrencyLab.setText("");
        }
        // 选中方案后重新渲染下拉框并刷新设置
        if(newValue instanceof DynamicObject){
            DynamicObject plan = (DynamicObject) newValue;
            DynamicObject userZone = (DynamicObject) getModel().getValue(UTZONE);
            renderComboEdit();
            showSettings(userZone, plan,null);
        }
    }

    /**
     * Splits the selected number format into its group, decimal point and separator parts using
     * FormatUtils.getInfoFromNumFormat. A null selection leaves the three fields untouched.
     */
    private void changeMetaNumFormat(){
        if (this.getModel().getValue("numformat") != null) {
            // 设置数字格式对应的数据字段
            String newNumFormat = (String) this.getModel().getValue("numformat");
            String numgroupformat = FormatUtils.getInfoFromNumFormat(newNumFormat, GROUP);
            String decimalpoint = FormatUtils.getInfoFromNumFormat(newNumFormat, POINT);
            String numseparator = FormatUtils.getInfoFromNumFormat(newNumFormat, "sep");
            // 数字分隔位
            getModel().setValue("numgroupformat", numgroupformat);
            // 小数点
            getModel().setValue("decimalpoint", decimalpoint);
            // 分组符
            getModel().setValue("numseparator", numseparator);
        }
    }

    /**
     * 样例构建
     *
     */
    private void buildExampleByModel() {
        // The array layout is [sign, number, id]; all three stay null when no demo currency is
        // selected, and the array is still passed to setCurrByModel.
        String [] democurrency = new String[3];
        DynamicObject currdemocurrency = (DynamicObject) this.getModel().getValue("democurrency");
        if (currdemocurrency != null) {
            democurrency[0] = currdemocurrency.getString("sign");
            democurrency[1] = currdemocurrency.getString("number");
            democurrency[2] = currdemocurrency.getString("id");
        }
        // The date, time, number and currency examples are each rebuilt from the current model
        // values.
        setDateByModel();
        setTimeByModel();
        setNumbersByModel();
        setCurrByModel(democurrency);
    }

    /**
     * Acts only when custom is off and a plan is selected, and then overwrites every format field
     * with the plan defaults. The first day of the week is reset to "1" here regardless of any
     * saved value. The timezone must not be null; the CUSTOM branch of propertyChanged checks this
     * before calling.
     */
    private void setCustomModelInfo() {
        if (!(Boolean) getModel().getValue(CUSTOM)) {
            DynamicObject userZone = (DynamicObject) getModel().getValue(UTZONE);
            DynamicObject plan = (DynamicObject) getModel().getValue(INTEPROGRAMME);
          if(plan != null){
            FormatInfo formatInfo = getFormatInfoByPlanId(plan,plan.getLong("id"),userZone.getString("number"));

            getModel().setValue(FIRST_DAY_OF_WEEK, DEFAULT_FIRST_DAY_OF_WEEK);
            // 日期格式
            getModel().setValue(DATEFORMAT, formatInfo.getDateFormat());
            // 时间格式
            getModel().setValue(TIMEFORMAT, formatInfo.getTimeFormat());
            // 上午
            getModel().setValue("amsign", formatInfo.getAmSign());
            // 下午
            getModel().setValue("pmsign", formatInfo.getPmSign());
            getModel().setValue("numgroupformat", formatInfo.getNumGroupFormat());
            getModel().setValue("decimalpoint", formatInfo.getDecimalPoint());
            getModel().setValue("zeroshow", formatInfo.getZeroShow());
            // 数字负数格式
            getModel().setValue("negativeformat", formatInfo.getNegativeFormat());
            // 数字分隔符
            getModel().setValue("numseparator", formatInfo.getNumSeparator());
            // 货币正数格式
            getModel().setValue("currposformat", FormatUtils.formatAllRmbSign(formatInfo.getCurrPosFormat()));
            // 货币负数格式
            getModel().setValue("currnegformat", FormatUtils.formatAllRmbSign(formatInfo.getCurrNegFormat()));
            // 货币显示前缀
            getModel().setValue("currcnyshowprefix", formatInfo.getCurrCnyShowPrefix());
            // 示例币种
            getModel().setValue("democurrency", formatInfo.getDemoCurrency()[2]);

            // 数字格式
            String numFormat = FormatUtils.getNumFormat(formatInfo.getNumGroupFormat(), formatInfo.getDecimalPoint(), formatInfo.getNumSeparator());
            getModel().setValue("numformat", numFormat);
          }
        }
    }

    /**
     * Builds the plan's default settings by taking element 0 of each list in the plan's format
     * map. The AM_PM default is split on "/": an entry "AM/PM" gives "AM" and "PM". The number
     * format default is broken into its three parts. The demo currency comes from the plan's
     * democurrency reference. This constructor call passes no first-day value, unlike the one in
     * getFormatInfoByUserFormat.
     */
    private FormatInfo getFormatInfoByPlanId(DynamicObject plan,Long planId,String timeArea){
      Map<String, List<String>> map = FormatUtils.getFormatByPlanId(planId);

      // 数字格式
      String numFormat = map.get(FORMAT_NUM_FORMAT).get(0);
      String numgroupformat = FormatUtils.getInfoFromNumFormat(numFormat, GROUP);
      String decimalpoint = FormatUtils.getInfoFromNumFormat(numFormat, POINT);
      String numseparator = FormatUtils.getInfoFromNumFormat(numFormat, "sep");

      FormatInfo formatInfo =
        new FormatInfo(timeArea,//时区
          map.get(FORMAT_DATE).get(0),//日期格式
          map.get(FORMAT_TIME).get(0),//时间格式
          map.get(FORMAT_AM_PM).get(0).split("/")[0],//上午
          map.get(FORMAT_AM_PM).get(0).split("/")[1],//下午
          numgroupformat,//数字分组符
          map.get(FORMAT_LEADING_ZERO).get(0),//整数零起点
          decimalpoint, //小数点
          numseparator, //数字分隔符
          map.get(FORMAT_NUM_NEG).get(0), //数字负数格式
          map.get(FORMAT_CURR_POS).get(0), //货币正数格式
          map.get(FORMAT_CURR_NEG).get(0), // 货币负数格式
          map.get(FORMAT_SHOW_PREFIX).get(0),// 人民币默认显示前缀
          new String[]{plan.getString("democurrency.sign"),//币种符号
            plan.getString("democurrency.number"),//币种编码
            plan.getString("democurrency.id")});//币种id
      return formatInfo;
    }

    /**
     * Uses the user's saved values while the plan still allows them, and otherwise falls back to
     * the plan's first entry. For example, a saved date format missing from the new plan's DATE
     * list is replaced by that list's element 0.
     */
    private FormatInfo getFormatInfoByUserFormat(DynamicObject userFormat,String timeArea,Long planId){
        //获得当前选中方案规定的格式
        Map<String, List<String>> formatPlanInfoMap = FormatUtils.getFormatByPlanId(planId);

        // 日期格式
        List<String> dateformatList = formatPlanInfoMap.get(FORMAT_DATE);
        String userDateFormat = userFormat.getString("dateformat");
        String dateformat = dateformatList.contains(userDateFormat) ? userDateFormat : dateformatList.get(0);
        // 时间格式
        List<String> timeformatList = formatPlanInfoMap.get(FORMAT_TIME);
        String userTimeFormat = userFormat.getString("timeformat");
        String timeformat = timeformatList.contains(userTimeFormat) ? userTimeFormat : timeformatList.get(0);
        // 上午下午 比较复杂一些
        String userAmSign = userFormat.getString("amsign");
        String userPmSign = userFormat.getString("pmsign");
        List<String> ampmformatList = formatPlanInfoMap.get(FORMAT_AM_PM);
        // AM and PM are checked as one pair: saved "AM" and "PM" are kept only if "AM/PM" is in
        // the plan's list. Otherwise both come from the plan's first entry, so saved and default
        // markers are never mixed.
        String amsign = ampmformatList.contains(userAmSign + "/" + userPmSign) ? userAmSign : ampmformatList.get(0).split("/")[0];
        String pmsign = ampmformatList.contains(userAmSign + "/" + userPmSign) ? userPmSign : ampmformatList.get(0).split("/")[1];
        // 数字格式
        String userNumgroupformat = userFormat.getString("numgroupformat");
        String userDecimalpoint = userFormat.getString("decimalpoint");
        String userNumseparator = userFormat.getString("numseparator");
        // The three saved number parts are kept whenever FormatUtils.getNumFormat recognizes their
        // combination; the plan's FORMAT list is consulted only for the fallback.
        boolean isContain = FormatUtils.getNumFormat(userNumgroupformat, userDecimalpoint, userNumseparator) != null;
        String defaultNumFormat = formatPlanInfoMap.get(FORMAT_NUM_FORMAT).get(0);
        String numgroupformat = isContain ? userNumgroupformat : FormatUtils.getInfoFromNumFormat(defaultNumFormat, GROUP);
        String decimalpoint = isContain ? userDecimalpoint : FormatUtils.getInfoFromNumFormat(defaultNumFormat, POINT);
        String numseparator = isContain ? userNumseparator : FormatUtils.getInfoFromNumFormat(defaultNumFormat, "sep");
        FormatInfo formatInfo =
          new FormatInfo(timeArea,//时区
            userFormat.getString(FIRST_DAY_OF_WEEK),//开始日
            dateformat,//日期格式
            timeformat,//时间格式
            amsign,//上午
            pmsign,//下午
            numgroupformat,//数字分组符
            userFormat.getString("zeroshow"),//整数零起点
            decimalpoint, //小数点
            numseparator, //数字分隔符
            userFormat.getString("negativeformat"), //数字负数格式
            userFormat.getString("currposformat"), //货币正数格式
            userFormat.getString("currnegformat"), // 货币负数格式
            userFormat.getString("cnyshowprefix"),// 人民币默认显示前缀
            new String[]{userFormat.getString("democurrency" + "." + "sign"),//币种符号
              userFormat.getString("democurrency" + "." + "number"),//币种编码
              userFormat.getString("democurrency" + "." + "id")});//币种id
        return formatInfo;
    }

    /**
     * 按时区、区域格式方案和用户已保存的设置填充界面
     *
     * @param userZone
     * @param plan
     * @param userFormat:是否有保存过用户的信息
     */
    private void showSettings(DynamicObject userZone, DynamicObject plan,DynamicObject userFormat) {
        // Does nothing when the timezone or plan is missing. Otherwise it uses plan defaults when
        // no saved record is given or the record is not custom, and the saved values when it is.
        // It then sets the custom flag, tab visibility, programme and every format field, and
        // finally rebuilds the examples.
        if (null == userZone || null == plan) {
            return;
        }

        boolean isCustom = false;
        FormatInfo formatInfo = null;
        if(userFormat == null || !userFormat.getBoolean("iscustom")){
            //没自定义就要用区域格式覆盖
            formatInfo = getFormatInfoByPlanId(plan,plan.getLong("id"),userZone.getString("number"));
        }else{
            //用户已自定义时使用已保存的设置，不在方案内的取方案默认值
            isCustom = true;
            formatInfo = getFormatInfoByUserFormat(userFormat,userZone.getString("number"),plan.getLong("id"));
        }
        getModel().setValue(CUSTOM,isCustom);
        getView().setVisible((Boolean) getModel().getValue(CUSTOM), TABAP);

        // The programme is set by primary key, so the model resolves the full plan object.
        getModel().setValue(INTEPROGRAMME, plan.getPkValue());

        String firstDayOfWeek = formatInfo.getFirstDayOfWeek();
        // An empty or null first day falls back to "1".
        if(!StringUtils.isEmpty(firstDayOfWeek)){
            getModel().setValue(FIRST_DAY_OF_WEEK, firstDayOfWeek);
        }else{
            getModel().setValue(FIRST_DAY_OF_WEEK, DEFAULT_FIRST_DAY_OF_WEEK);
        }

        getModel().setValue(DATEFORMAT, formatInfo.getDateFormat());
        getModel().setValue(TIMEFORMAT, formatInfo.getTimeFormat());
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
        // numformat is set last among the fields, from the three parts set above, so it agrees
        // with them.
        getModel().setValue("numformat", FormatUtils.getNumFormat(formatInfo.getNumGroupFormat(),
                formatInfo.getDecimalPoint(), formatInfo.getNumSeparator()));
        buildExampleByModel();
    }


    /**
     * Reads the timezone from the model again at save time and stores it for the current user
     * through InteServiceHelper.
     */
    private void saveTimeZone() {
        DynamicObject timezone = (DynamicObject) getModel().getValue(UTZONE);
        InteServiceHelper.saveUserTimezone(Long.parseLong(RequestContext.get().getUserId()),timezone);
    }
    @Override
    public void afterLoadData(EventObject e) {
        // Resyncs the number format after loading, as is also done after combo rendering and most
        // field changes.
        super.afterLoadData(e);
        syncNumberFormItem();
    }


    /**
     * @description: 获取用户语言
     */
    private void setUserLang() {
        // The message language comes from the inte service by user id, and the system language
        // from the current request's language enum name.
        Long userId = Long.valueOf(RequestContext.get().getUserId());
        IInteService service = getInteService();
        EnabledLang userLang = service.getUserLang(userId);
        getModel().setValue(INTE_USER_LANG, userLang.getNumber());

        if (null != RequestContext.get()) {
            getModel().setValue(INTE_SYS_LANG, RequestContext.get().getLang().name());
        }
    }

    /**
     * @description: 保存用户语言
     */
    private void saveUserLang() {
        // Reuses the user's existing inte_userlang row or creates one with the user set, then
        // points its lang field at the inte_language row whose number is in the model. click() has
        // already checked that this row exists before saveUserFormat calls here.
        Long userId = Long.valueOf(RequestContext.get().getUserId());
        QFilter filter = new QFilter("user", "=", userId);
        DynamicObject[] dynamicObjects =
                BusinessDataServiceHelper.load(INTE_USER_LANG, "user,lang", filter.toArray());

        DynamicObject userLang;
        if (null != dynamicObjects && dynamicObjects.length > 0) {
            userLang = dynamicObjects[0];
        } else {
            userLang = BusinessDataServiceHelper.newDynamicObject(INTE_USER_LANG);
            userLang.set("user", userId);
        }
        Object value = this.getModel().getValue(INTE_USER_LANG);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("inte_language", new QFilter[]{new QFilter("number", "=", value)});
        userLang.set("lang", dynamicObject);
        SaveServiceHelper.save(new DynamicObject[] {userLang});
    }
}
