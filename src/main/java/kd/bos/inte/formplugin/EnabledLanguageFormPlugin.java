/*
 * Runs the modal form that adds or edits one enabled-language record. Picking a language copies
 * its code and names into the form, and turning a switch on also turns on the switch it depends
 * on. On OK, beforeClick runs a fixed chain of checks; the first failure cancels the click. If the
 * record would become the new default login or message-sending language, the click is cancelled,
 * both change flags go into the page cache, and a confirm dialog appears. confirmCallBack reads
 * the flags back, and saveEnabledLanguage clears the old defaults and saves this record in one
 * transaction; language caches are then cleared and the parent view is asked to refresh.
 */
package kd.bos.inte.formplugin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.cache.PromptWordCacheNew;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.AbstractFormView;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.inte.formplugin.utils.LicenseUtils;
import kd.bos.inte.service.cache.InteCacheMrgNew;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.LocalCacheUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;

/**
 * 已启用语言编辑 插件
 */
public class EnabledLanguageFormPlugin extends AbstractBillPlugIn {

    /**
     * Records save failures and expiry-date parse failures.
     */
    private static final Log logger = LogFactory.getLog(EnabledLanguageFormPlugin.class);

    /**
     * 确定
     */
    private static final String BTNOK = "btnok";
    /**
     * 默认登录语言标识
     */
    private static final String ISDEFAULT = "isdefault";
    /**
     * 默认消息发送语言标识
     */
    private static final String ISDEFAULTSEND = "isdefaultsend";
    /**
     * 启用语言标识
     */
    private static final String ENABLED_LANG = "enabledlang";
    /**
     * 启用多语言字段标识
     */
    private static final String ENABLED_MULTI_LANG = "enabledmultilang";
    /**
     * 语言字段标识
     */
    private static final String LANGUAGE = "language";
    /**
     * 语言编码字段标识
     */
    private static final String NUMBER = "number";
    /**
     * 名称字段标识
     */
    private static final String NAME = "name";
    /**
     * ID字段标识
     */
    private static final String ID = "id";
    /**
     * 已启用语言实体标识
     */
    private static final String INTE_ENABLEDLANGUAGE = "inte_enabledlanguage";
    /**
     * 语种关联表
     */
    private static final String INTE_LANGUAGE_RELATION = "inte_language_relation";
    /**
     * 语言定义实体
     */
    private static final String INTE_LANGUAGE = "inte_language";
    /**
     * 到期时间
     */
    private static final String EXP_DATE = "expdate";

    /**
     * Field of the relation entity holding the custom language number that is paired with a
     * standard one.
     */
    private static final String CUSTOMLAN = "customlan";
    /**
     * Field of the relation entity holding the standard language number; checkStandardLan filters
     * on it.
     */
    private static final String STANDARDLAN = "standardlan";

    /**
     * Callback id that links the confirm dialog shown in beforeClick to the branch that handles it
     * in confirmCallBack.
     */
    private static final String SAVE_CALLBACK = "save_callback";
    /**
     * Flag on the chosen language that marks it as standard; only such languages go through the
     * standard/custom conflict check.
     */
    private static final String IS_STANDARD = "isstandard";

    private static final Boolean TRUE = Boolean.TRUE;

    private static final Boolean FALSE = Boolean.FALSE;

    /**
     * Resource project name passed to every ResManager.loadKDString call here, so prompts resolve
     * in this plugin's resources.
     */
    private static final String BOS_INT_FORMPLUGIN = "bos-int-formplugin";

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        // Forces the form to open as a modal dialog, whatever show type the caller asked for.
        e.getFormShowParameter().getOpenStyle().setShowType(ShowType.Modal);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Both OK buttons are registered, and beforeClick handles the two keys identically.
        this.addClickListeners(new String[] {BTNOK, "btnok1"});
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        // Turns off the unsaved-changes prompt, so cancelling or closing after a save never asks
        // the user to keep edits.
        e.setCheckDataChange(false);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        Boolean isDefault = (Boolean)this.getModel().getValue(ISDEFAULT);
        Boolean isDefaultSend = (Boolean)this.getModel().getValue(ISDEFAULTSEND);

        // 编辑或查看时带出语言；编辑时已开启的默认开关不可修改
        if (((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.EDIT)
            || ((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.VIEW)) {
            // The record's primary key was set to the chosen language's key when it was created
            // (see checkIdAndNumber), so this key puts the same language back into the language
            // field.
            Object pkVal = this.getModel().getDataEntity().getPkValue();
            this.getModel().setValue(LANGUAGE, pkVal);

            // Once a record is the default, the switch is locked in edit mode; another language
            // takes over the default only when it is marked default and saveEnabledLanguage clears
            // this one.
            if (isDefault && ((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.EDIT)) {
                this.getView().setEnable(FALSE, new String[] {ISDEFAULT});
            }

            if (isDefaultSend && ((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.EDIT)) {
                this.getView().setEnable(FALSE, new String[] {ISDEFAULTSEND});
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propName = e.getProperty().getName();
        if (LANGUAGE.equals(propName)) {
            DynamicObject language = (DynamicObject)this.getModel().getValue(LANGUAGE);

            Map<String, String> langInfo = new HashMap<>();
            // 当语言清空时,清空其它相关联字段值
            if (language == null) {
                if (((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.ADDNEW)) {
                    this.getModel().setValue(NUMBER, null);
                    this.getModel().setValue("abbrcode", null);
                    this.getModel().setValue(NAME, null);
                    this.getModel().setValue("languagename", null);
                    this.getModel().setValue("langabbrcode", null);
                }
                return;
            }
            // Reads the display name and abbreviation straight from the language table by key. If
            // no row matches, the map stays empty and both values are null; if several rows match,
            // the last one wins.
            DB.query(DBRoute.base, "select fname,fabbrcode from t_int_language where fid = ?",
                new Object[] {language.getPkValue()}, rs -> {
                    while (rs.next()) {
                        langInfo.put("name", rs.getString("fname"));
                        langInfo.put("abbrcode", rs.getString("fabbrcode"));
                    }
                    return null;
                });
            String langName = langInfo.get("name");
            String langAbbrcode = langInfo.get("abbrcode");
            // Code, abbreviation and name are copied only into a new record, while the two display
            // fields below are refreshed in every status.
            if (((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.ADDNEW)) {
                this.getModel().setValue(NUMBER, language.getString(NUMBER));
                this.getModel().setValue("abbrcode", language.getString("abbrcode"));
                this.getModel().setValue(NAME, langName);
            }
            this.getModel().setValue("languagename", langName);
            this.getModel().setValue("langabbrcode", langAbbrcode);

        } else if (ISDEFAULT.equals(propName)) {
            // Turning a switch on forces its prerequisite on: default login or default sending
            // turns on the enabled flag, and the enabled flag turns on multi-language fields.
            // Turning a switch off changes nothing else.
            if ((Boolean)this.getModel().getValue(ISDEFAULT)) {
                this.getModel().setValue(ENABLED_LANG, TRUE);
            }
        } else if (ENABLED_LANG.equals(propName)) {
            if ((Boolean)this.getModel().getValue(ENABLED_LANG)) {
                this.getModel().setValue(ENABLED_MULTI_LANG, TRUE);
            }
        } else if (ISDEFAULTSEND.equals(propName)) {
            if ((Boolean)this.getModel().getValue(ISDEFAULTSEND)) {
                this.getModel().setValue(ENABLED_LANG, TRUE);
            }
        }
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);

        // Only the OK buttons are handled; clicks on any other control pass through unchanged.
        Control control = (Control)evt.getSource();
        String key = control.getKey();

        // 工具栏点击确定按钮
        if (BTNOK.equals(key) || "btnok1".equals(key)) {

            // id和已存在的语言编码不能重复
            if (!this.checkIdAndNumber()) {
                evt.setCancel(true);
                return;
            }

            // 受许可控制的语言需要校验许可
            if (!this.checkSystemlang()) {
                String langName = (String)this.getModel().getValue(NAME);
                this.getView().showTipNotification(
                    String.format(ResManager.loadKDString("启用%s语种失败，请检查语言包许可。",
                        "EnabledLanguageFormPlugin_12", BOS_INT_FORMPLUGIN, new Object[0]), langName),
                    5000);
                evt.setCancel(true);
                return;
            }

            // 简体中文语言必须开启“启用语言”和“启用多语言字段”开关
            if (!this.checkZhCnLang()) {
                evt.setCancel(true);
                return;
            }

            // 许可在一个月内到期时提示续费
            int exprie = this.isExpireInOneMonth();
            // -1 means no warning. 0 means the license expires today, and 1 to 30 is the number of
            // days left. This step only warns and never cancels the click.
            if (exprie != -1) {
                if (exprie == 0) {
                    this.getView().getParentView()
                        .showTipNotification(
                            String.format(ResManager.loadKDString("您的%s语言许可今天到期，请及时续费。",
                                "EnabledLanguageFormPlugin_1", BOS_INT_FORMPLUGIN, new Object[0]),
                                this.getModel().getValue("number")),
                            5000);
                } else {
                    this.getView().getParentView()
                        .showTipNotification(
                            String.format(ResManager.loadKDString("%1$s语言许可还有%2$s到期，请及时续费。",
                                "EnabledLanguageFormPlugin_2", BOS_INT_FORMPLUGIN, new Object[0]),
                                this.getModel().getValue("number"), exprie),
                            5000);
                }
            }

            // 当前添加的语言已存在相同语种类型（标准/定制），点击确定校验不通过，不允许添加，提示：已存在语言种类XXX，请勿添加语言种类YYY。 只校验标准转定制。
            // XXX：已存在对应关系的定制语言/标准语言
            // YYY：即将新增的标准语言/定制语言
            DynamicObject languageDyObj = (DynamicObject)this.getModel().getValue(LANGUAGE);
            // The chosen language is read from the model without a null check, so the earlier
            // checks are expected to have already required a selection.
            if (!this.checkStandardLan(languageDyObj)) {
                evt.setCancel(true);
                return;
            }

            // Both flags are computed before branching so the page cache always holds both values
            // for confirmCallBack.
            boolean isDefaultChange = this.checkIsDefaultChange();
            boolean isDefaultSendChange = this.checkIsDefaultSendChange();
            if (isDefaultChange || isDefaultSendChange) {
                // Cancelling stops the normal OK handling; the save instead runs in
                // confirmCallBack once the user confirms the default switch.
                evt.setCancel(true);
                IPageCache pageCache = this.getPageCache();
                // The page cache stores strings only, so the flags are written as "true" or
                // "false" and parsed back with Boolean.parseBoolean.
                pageCache.put(ISDEFAULT, String.valueOf(isDefaultChange));
                pageCache.put(ISDEFAULTSEND, String.valueOf(isDefaultSendChange));

                String msg;
                // ①当“默认登录语言”要切换，同时“默认消息发送语言”不切换时
                if (isDefaultChange && !isDefaultSendChange) {
                    msg = ResManager.loadKDString("“默认登录语言”将切换为%s，确定切换？", "EnabledLanguageFormPlugin_7",
                        BOS_INT_FORMPLUGIN, new Object[] {languageDyObj.getString(NAME)});

                    // ②当“默认登录语言”不切换，同时“默认消息发送语言”要切换时
                } else if (!isDefaultChange) {
                    msg = ResManager.loadKDString("“默认消息发送语言”将切换为%s，确定切换？",
                        "EnabledLanguageFormPlugin_8", BOS_INT_FORMPLUGIN,
                        new Object[] {languageDyObj.getString(NAME)});

                    // ③当“默认登录语言”、“默认消息发送语言”同时要切换时
                } else {
                    msg = ResManager.loadKDString(
                        "“默认登录语言”、“默认消息发送语言”将切换为%s，确定切换？",
                        "EnabledLanguageFormPlugin_10", BOS_INT_FORMPLUGIN,
                        new Object[] {languageDyObj.getString(NAME)});
                }
                this.getView().showConfirm(msg, MessageBoxOptions.OKCancel,
                    new ConfirmCallBackListener(SAVE_CALLBACK));
            }
        }
    }

    private boolean checkStandardLan(DynamicObject languageDyObj) {
        // Custom languages always pass. A standard language fails only when a relation row pairs
        // it with a custom language that is already enabled.
        boolean isStandard = languageDyObj.getBoolean(IS_STANDARD);
        if (!isStandard) {
            return true;
        }

        String standardLanNumber = languageDyObj.getString(NUMBER);
        DynamicObject customLanRelation =
            QueryServiceHelper.queryOne(INTE_LANGUAGE_RELATION, CUSTOMLAN,
                new QFilter(STANDARDLAN, "=", standardLanNumber).toArray());
        if (customLanRelation == null) {
            return true;
        }

        // 根据对应关系查询定制语种名称
        String customLanNumber = customLanRelation.getString(CUSTOMLAN);
        // The custom number is looked up among enabled languages; if that custom language is not
        // enabled, adding the standard one is allowed.
        DynamicObject customLanDyObj = QueryServiceHelper.queryOne(INTE_ENABLEDLANGUAGE,
            "id,name", new QFilter(NUMBER, "=", customLanNumber).toArray());
        if (customLanDyObj == null) {
            return true;
        }
        // The enabled record shares its key with the language definition, so that key loads the
        // definition for its display name.
        DynamicObject customLanDy = BusinessDataServiceHelper.loadSingleFromCache(
            customLanDyObj.getLong(ID), INTE_LANGUAGE);
        // Each side of the message reads as number, space, name; for example, custom number C1
        // named Foo shows as "C1 Foo".
        String customLan = customLanNumber + " " + customLanDy.getString(NAME);
        String standardLan = standardLanNumber + " " + languageDyObj.getString(NAME);
        this.getView()
            .showTipNotification(ResManager.loadKDString("已存在语言种类%1$s，请勿添加语言种类%2$s。",
                "EnabledLanguageFormPlugin_11", BOS_INT_FORMPLUGIN, new Object[] {customLan, standardLan}));
        return false;
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        if (SAVE_CALLBACK.equals(messageBoxClosedEvent.getCallBackId())) {
            // Any result other than Yes leaves the form open and saves nothing.
            if (messageBoxClosedEvent.getResult().equals(MessageBoxResult.Yes)) {
                IPageCache pageCache = this.getPageCache();
                boolean isDefaultChange = Boolean.parseBoolean(pageCache.get(ISDEFAULT));
                boolean isDefaultSendChange = Boolean.parseBoolean(pageCache.get(ISDEFAULTSEND));
                // An exception from the save propagates, so the success notice, parent refresh and
                // close are then skipped.
                this.saveEnabledLanguage(isDefaultChange, isDefaultSendChange);
                this.getView().getParentView()
                    .showSuccessNotification(
                        ResManager.loadKDString("保存成功。", "EnabledLanguageFormPlugin_4",
                            BOS_INT_FORMPLUGIN, new Object[0]),
                        2000);
                this.getView().getParentView().updateView();
                // Only a change of the default login language asks the user to refresh the page; a
                // change of the sending language alone does not.
                if (isDefaultChange) {
                    ConfirmCallBackListener callBackListener =
                        new ConfirmCallBackListener("refresh", new EnabledLanguageListPlugin());
                    String msg = ResManager.loadKDString(
                        "操作成功。设置将在页面刷新后生效，是否确定刷新？", "EnabledLanguageFormPlugin_5",
                        BOS_INT_FORMPLUGIN, new Object[0]);
                    this.getView().getParentView().showConfirm(msg, MessageBoxOptions.YesNo,
                        callBackListener);
                }

                // The modal closes after the save whether or not a refresh prompt was shown on the
                // parent.
                this.getView().close();
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // Caches are cleared after every operation, successful or not; only the refresh prompt
        // depends on success.
        InteCacheMrgNew inteCacheMrgNew = new InteCacheMrgNew();
        inteCacheMrgNew.clearEnabledLangCache();
        LocalCacheUtils.remove(RequestContext.get().getAccountId() + "alllangues");
        PromptWordCacheNew.removeAccountDefaultLang(); // 清除默认语言缓存

        // 操作成功,提示页面刷新
        if (!afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            return;
        }
        ConfirmCallBackListener callBackListener =
            new ConfirmCallBackListener("refresh", new EnabledLanguageListPlugin());
        String msg = ResManager.loadKDString("操作成功。设置将在页面刷新后生效，是否确定刷新？",
            "EnabledLanguageFormPlugin_5", BOS_INT_FORMPLUGIN, new Object[0]);
        this.getView().getParentView().showConfirm(msg, MessageBoxOptions.YesNo, callBackListener);
    }

    private void saveEnabledLanguage(boolean isDefaultChange, boolean isDefaultSendChange) {
        // All three saves run in a new transaction, so clearing the old defaults and saving this
        // record commit or roll back together.
        try (TXHandle h = TX.beginNew()) {
            try {
                // 保存时若点击是，先把原来默认登录语言、原来默认消息发送语言更新掉
                if (isDefaultChange) {
                    // 查询原默认登录语言
                    DynamicObject[] dyList = BusinessDataServiceHelper.load(INTE_ENABLEDLANGUAGE,
                        "id,isdefault", new QFilter(ISDEFAULT, "=", "1").toArray());
                    for (DynamicObject dy : dyList) {
                        dy.set(ISDEFAULT, FALSE);
                    }
                    SaveServiceHelper.saveOperate(INTE_ENABLEDLANGUAGE, dyList, null);
                }

                if (isDefaultSendChange) {
                    // 查询原默认消息发送语言
                    DynamicObject[] dyList = BusinessDataServiceHelper.load(INTE_ENABLEDLANGUAGE,
                        "id,isdefaultsend", new QFilter(ISDEFAULTSEND, "=", "1").toArray());
                    for (DynamicObject dy : dyList) {
                        dy.set(ISDEFAULTSEND, FALSE);
                    }
                    SaveServiceHelper.saveOperate(INTE_ENABLEDLANGUAGE, dyList, null);
                }

                // 保存当前语言
                OperationResult result = SaveServiceHelper.saveOperate(INTE_ENABLEDLANGUAGE,
                    new DynamicObject[] {this.getModel().getDataEntity()}, null);
                // A failed operation result is turned into an exception so that the catch below
                // rolls back the earlier flag resets.
                if (!result.isSuccess()) {
                    throw new KDBizException(ResManager.loadKDString("保存失败。", "EnabledLanguageFormPlugin_13",
                        BOS_INT_FORMPLUGIN, new Object[0]));
                }
            } catch (Exception e) {
                // Marks the transaction for rollback before rethrowing, so the handle does not
                // commit when try-with-resources closes it.
                h.markRollback();
                logger.error(String.format("save  inte_enabledlanguage list failed, e: %s", e));
                throw e;
            }
        }
        // Enabled-language caches are cleared after the transaction has committed, so the next
        // read reloads the new flags.
        InteCacheMrgNew inteCacheMrgNew = new InteCacheMrgNew();
        inteCacheMrgNew.clearEnabledLangCache();
        LocalCacheUtils.remove(RequestContext.get().getAccountId() + "alllangues");

        // 默认登录语种修改，记得清除缓存
        if (isDefaultChange) {
            PromptWordCacheNew.removeAccountDefaultLang(); // 清除默认语言缓存
        }
    }

    private boolean checkIdAndNumber() {
        DynamicObject language = (DynamicObject)this.getModel().getValue(LANGUAGE);
        // Only a new record is checked; an edited record keeps the key it already has.
        if (((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.ADDNEW)) {
            // Gives the new enabled record the same key as the chosen language; beforeBindData and
            // checkStandardLan rely on this when they look up the language by that key.
            this.getModel().getDataEntity().set(ID, language.getPkValue());
            QFilter idFilter = new QFilter(ID, "=", language.getPkValue());
            QFilter numberfilter = new QFilter(NUMBER, "=", language.get(NUMBER));
            DynamicObject[] enabledLangArray = BusinessDataServiceHelper
                .load(INTE_ENABLEDLANGUAGE, ID, new QFilter[] {idFilter, numberfilter});
            // Any existing record found with the chosen language's key and number blocks the save
            // as a duplicate.
            if (enabledLangArray.length != 0) {
                this.getView()
                    .showTipNotification(
                        ResManager.loadKDString("该语种已存在，请勿重复添加。", "EnabledLanguageFormPlugin_6",
                            BOS_INT_FORMPLUGIN, new Object[0]));
                return false;
            }
        }
        return true;
    }

    private boolean checkSystemlang() {
        Boolean enabledLang = (Boolean)this.getModel().getValue(ENABLED_LANG);
        // A language saved as not enabled skips the license check.
        if (!enabledLang) {
            return true;
        }
        String number = (String)this.getModel().getValue(NUMBER);
        // Only languages under license control need a license; every other code passes.
        if (LicenseUtils.isLicenseControlLang(number)) {
            return LicenseUtils.checkHasLicense(number);
        }
        return true;
    }

    private int isExpireInOneMonth() {
        // Unlike checkSystemlang, this check runs whether or not the enabled switch is on.
        String number = (String)this.getModel().getValue(NUMBER);
        if (LicenseUtils.isLicenseControlLang(number)) {
            Map<String, String> productInfo = LicenseServiceHelper.getProductInfo();
            String expDateStr = productInfo.get(EXP_DATE);
            if (StringUtils.isNotEmpty(expDateStr)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    // A date that does not parse is logged and leaves date null, which yields -1
                    // with no warning.
                    date = sdf.parse(expDateStr);
                } catch (ParseException e) {
                    logger.error("date parse failed:" + e);
                }
                if (date != null) {
                    // Today's time of day is ignored because differentDays compares calendar days
                    // only. A date already past gives a negative value, which falls outside 0 to
                    // 30 and returns -1.
                    int diffDays = differentDays(new Date(System.currentTimeMillis()), date);
                    if (diffDays >= 0 && diffDays <= 30) {
                        return diffDays;
                    }
                }
            }
        }
        return -1;
    }

    public static int differentDays(Date date1, Date date2) {

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // 同一年
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        // 不同年
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2) {
            int timeDistance = 0;
            // Adds the full length of each year from year1 up to, but not including, year2, using
            // the Gregorian leap rule. Example: today is day 360 of a non-leap year and the expiry
            // is day 5 of the next year, so the result is 365 + (5 - 360) = 10.
            for (int i = year1; i < year2; i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    // 闰年
                    timeDistance += 366;
                } else {
                    // 非闰年
                    timeDistance += 365;
                }
            }
            // The difference in day-of-year then corrects for the start and end positions inside
            // their years.
            return timeDistance + (day2 - day1);
        }

        return day2 - day1;
    }

    /**
     * 默认登录语言是否要切换为当前语言
     */
    private boolean checkIsDefaultChange() {
        Boolean isDefault = (Boolean)this.getModel().getValue(ISDEFAULT);
        if (isDefault) {
            // A new record with the switch on always becomes the new default.
            if (((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.ADDNEW)) {
                return true;
            }

            if (((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.EDIT)) {
                // The key is cast to Long because keys come from the language key and are compared
                // with equals against loaded keys.
                Long pkValue = (Long)this.getModel().getDataEntity().getPkValue();
                // 查询原默认登录语言
                DynamicObject[] dyList = BusinessDataServiceHelper.load(INTE_ENABLEDLANGUAGE, ID,
                    new QFilter[] {new QFilter(ISDEFAULT, "=", "1")});
                // If this record is already among the current defaults, nothing changes; otherwise
                // another record holds the flag and must be replaced.
                for (DynamicObject dy : dyList) {
                    if (dy.getPkValue().equals(pkValue)) {
                        return false;
                    }
                }
                return true;
            }
        }
        // Returns false for statuses other than new and edit, and for records where the switch is
        // off.
        return false;
    }

    /**
     * 默认消息发送语言是否要切换为当前语言
     */
    private boolean checkIsDefaultSendChange() {
        Boolean isDefaultSend = (Boolean)this.getModel().getValue(ISDEFAULTSEND);
        if (isDefaultSend) {
            // Same rule as checkIsDefaultChange, but for the default sending flag.
            if (((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.ADDNEW)) {
                return true;
            }
            if (((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.EDIT)) {
                Long pkValue = (Long)this.getModel().getDataEntity().getPkValue();
                // 查询原默认消息发送语言
                DynamicObject[] dyList = BusinessDataServiceHelper.load(INTE_ENABLEDLANGUAGE, ID,
                    new QFilter(ISDEFAULTSEND, "=", "1").toArray());
                for (DynamicObject dy : dyList) {
                    if (dy.getPkValue().equals(pkValue)) {
                        return false;
                    }
                }
                // The switch is on but this record is not among the saved default senders, so the
                // default must move to it.
                return true;
            }
        }
        return false;
    }

    /**
     * 简体中文语言：启用语言和启用多语言字段开关都必须开启
     */
    private boolean checkZhCnLang() {
        String abbrcode = (String)this.getModel().getValue("abbrcode");
        // Only the "ZH" abbreviation is checked; for any other code this check always passes.
        if ("ZH".equals(abbrcode)) {
            Boolean enabledLang = (Boolean)this.getModel().getValue(ENABLED_LANG);
            Boolean enabledMultiLang = (Boolean)this.getModel().getValue(ENABLED_MULTI_LANG);
            // Both switches must be on; either one off blocks the save and shows the prompt.
            if (!(enabledLang && enabledMultiLang)) {
                this.getView()
                    .showTipNotification(
                        ResManager.loadKDString(
                            "简体中文语言必须开启“启用语言”和“启用多语言字段”开关。", "EnabledLanguageFormPlugin_9",
                            BOS_INT_FORMPLUGIN, new Object[0]));
                return false;

            }
        }
        return true;
    }
}
