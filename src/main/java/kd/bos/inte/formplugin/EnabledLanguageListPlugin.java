/*
 * Customizes the enabled-language list: it swaps in a data provider that overlays each row with
 * name, abbreviation and standard flag read from the t_int_language table and adds a license
 * status column, stops the delete click when a protected language is selected, and after a delete
 * clears the language caches and offers to reload the client. The provider sorts by id descending
 * when no order is set. The delete flow hands over to confirmCallBack through the callback id
 * refresh.
 */
package kd.bos.inte.formplugin;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.cache.PromptWordCacheNew;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Delete;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.inte.formplugin.utils.LicenseUtils;
import kd.bos.inte.service.cache.InteCacheMrgNew;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.login.utils.LocalCacheUtils;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 多语言列表插件
 */

public class EnabledLanguageListPlugin extends AbstractListPlugin {
    private static final String BTN_DELETE = "btn_delete";
    private static final String INTE_ENABLEDLANGUAGE = "inte_enabledlanguage";
    private static final String ID = "id";
    private static final String ISDEFAULT = "isdefault";
    private static final String ISDEFAULTSEND = "isdefaultsend";
    private static final String ZH_CN = "zh_CN";

    private static final String LICENSE_STATUS = "licensestatus";//许可状态

    private static final String IS_STANDARD = "isstandard";//是否标准

    private static final String NUMBER = "number";//语言编码

    private static final Boolean TRUE = Boolean.valueOf(true);

    /**
     * Enriches each fetched page in memory after the parent provider loads it; this class itself
     * saves nothing back.
     */
    static class EnabledLanguageProvider extends ListDataProvider {
        @Override
        public DynamicObjectCollection getData(int start, int limit) {
            // The default sort applies only when no order was chosen, so a user-selected column
            // order is kept; otherwise the newest ids come first.
            if (this.getOrderByExpr() == null) {
                this.setOrderByExpr("id DESC");
            }
            DynamicObjectCollection collection = super.getData(start, limit);

            // The set calls below need these two properties on the row type; an empty page skips
            // this, and the loops then have nothing to visit.
            if (!collection.isEmpty()) {
                DynamicObjectType objType = collection.get(0).getDynamicObjectType();
                //添加动态属性许可状态
                objType.addProperty(new DynamicSimpleProperty(LICENSE_STATUS, String.class, ""));
                //添加动态属性设置标准
                objType.addProperty(new DynamicSimpleProperty(IS_STANDARD, String.class, ""));
            }

            // Every row of t_int_language is read in one query per page, whatever the page size,
            // and keyed by fid so rows can be matched by id without per-row queries.
            Map<Long, Map<String,Object>> langMap=new HashMap<>();
            DB.query(DBRoute.base, "select fid,fname,fnumber,fabbrcode,fisstandard from t_int_language"
                    , null, (ResultSet rs) -> {
                while (rs.next()){
                    Map<String,Object> langDetail =new HashMap<>();
                    Long fid = rs.getLong("fid");
                    langDetail.put("fid",fid);
                    langDetail.put("fname",rs.getString("fname"));
                    langDetail.put("fabbrcode",rs.getString("fabbrcode"));
                    langDetail.put("fisstandard",rs.getString("fisstandard"));
                    langMap.put(fid,langDetail);

                }
                return null;

            });
            // Table values replace the row's name and abbreviation only when non-empty, so a blank
            // entry keeps the list's own text, while the standard flag is copied even when null;
            // rows whose id has no table entry keep the empty default.
            for (DynamicObject lang : collection){
                Long langId = lang.getLong("id");
                Map<String,Object> langInfo = langMap.get(langId);
                if (langInfo != null){
                    String fname = (String) langInfo.get("fname");
                    String fabbrcode = (String) langInfo.get("fabbrcode");
                    if (StringUtils.isNotEmpty(fname)){
                        lang.set("name", fname);
                    }
                    if (StringUtils.isNotEmpty(fabbrcode)){
                        lang.set("abbrcode", fabbrcode);
                    }
                    lang.set(IS_STANDARD,langInfo.get("fisstandard"));
                }
            }
            // For license-controlled codes the column shows the localized effective or no-license
            // text, depending on LicenseUtils.checkHasLicense; every other code, zh_CN included,
            // shows a dash.
            for (DynamicObject lang : collection) {
                String number = lang.getString(NUMBER);
                if (LicenseUtils.isLicenseControlLang(number)) {
                    boolean hasLic = LicenseUtils.checkHasLicense(number);
                    if (hasLic) {
                        lang.set(LICENSE_STATUS, ResManager.loadKDString("生效", "EnabledLanguageListPlugin_3", "bos-int-formplugin", new Object[0]));
                    } else {
                        lang.set(LICENSE_STATUS, ResManager.loadKDString("无许可", "EnabledLanguageListPlugin_4", "bos-int-formplugin", new Object[0]));
                    }
                } else {
                    //默认语言永远生效
                    if (number.equals(ZH_CN)) {
                        lang.set(LICENSE_STATUS, "-");
                    } else {
                        lang.set(LICENSE_STATUS, "-");
                    }
                }
            }
            return collection;
        }
    }

    /**
     * Installs the enriching provider in place of the default one, so every page load goes through
     * EnabledLanguageProvider.getData.
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        args.setListDataProvider(new EnabledLanguageProvider());
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        // Three checks run in order on the selected primary keys, and the first that matches shows
        // its tip and cancels the click; for example, a selection holding both the default
        // language and zh_CN reports only the default-language message.
        switch (evt.getItemKey()) {
            case BTN_DELETE:
                ListSelectedRowCollection selectedRowCollection  = this.getSelectedRows();
                List<Object> pkList = new ArrayList<>();
                selectedRowCollection.forEach(item->{
                    pkList.add(item.getPrimaryKeyValue());
                });

                // Loading only ids under the extra condition makes each check an existence test: a
                // non-empty array means at least one selected row is protected.
                DynamicObject[] dyArr = BusinessDataServiceHelper.load(INTE_ENABLEDLANGUAGE, ID, new QFilter[]{new QFilter(ID, "in", pkList),new QFilter(ISDEFAULT, "=", TRUE)});
                if (dyArr.length > 0) {
                    getView().showTipNotification(ResManager.loadKDString("不能删除默认语言，请修改。", "EnabledLanguageListPlugin_0", "bos-int-formplugin", new Object[0]));
                    evt.setCancel(true);
                    return;
                }
                dyArr = BusinessDataServiceHelper.load(INTE_ENABLEDLANGUAGE, ID, new QFilter[]{new QFilter(ID, "in", pkList),new QFilter(ISDEFAULTSEND, "=", TRUE)});

                //默认语言发送不可删除
                if (dyArr.length > 0) {
                    getView().showTipNotification(ResManager.loadKDString("不能删除默认消息发送语言，请修改。", "EnabledLanguageListPlugin_5", "bos-int-formplugin", new Object[0]));
                    evt.setCancel(true);
                    return;
                }
                dyArr = BusinessDataServiceHelper.load(INTE_ENABLEDLANGUAGE, ID, new QFilter[]{new QFilter(ID, "in", pkList),new QFilter("NUMBER", "=", ZH_CN)});
                //简体不可删除
                if (dyArr.length > 0) {
                    getView().showTipNotification(ResManager.loadKDString("简体中文语言不可删除，请重新选择。", "EnabledLanguageListPlugin_1", "bos-int-formplugin", new Object[0]));
                    evt.setCancel(true);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {

        // Runs only for the delete key raised by a Delete operation; the caches are cleared even
        // when the operation failed, while the refresh prompt appears only on success.
        if ("delete".equals(afterDoOperationEventArgs.getOperateKey()) && afterDoOperationEventArgs.getSource() instanceof Delete) {
            super.afterDoOperation(afterDoOperationEventArgs);
            InteCacheMrgNew inteCacheMrgNew = new InteCacheMrgNew();
            inteCacheMrgNew.clearEnabledLangCache();

            // The cached all-language list is keyed by account id plus a fixed suffix, so only the
            // current account's entry is dropped.
            LocalCacheUtils.remove(RequestContext.get().getAccountId() + "alllangues");
            PromptWordCacheNew.removeAccountDefaultLang();
            if (afterDoOperationEventArgs.getOperationResult().isSuccess()) {
                // The callback id refresh is what confirmCallBack checks before reloading the
                // page.
                ConfirmCallBackListener callBackListener = new ConfirmCallBackListener("refresh", this);
                String msg= ResManager.loadKDString("操作成功。设置将在页面刷新后生效，是否确定刷新？","EnabledLanguageListPlugin_2",
                        "bos-int-formplugin",new Object[0]);
                getView().showConfirm(msg, MessageBoxOptions.YesNo, callBackListener);
            }
        }
    }

    //确认回调.
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // A No answer or any other callback id leaves the page as it is; otherwise the client
        // opens the application's full context path, reloading it so the changed language set
        // takes effect.
        if (MessageBoxResult.No == messageBoxClosedEvent.getResult()) {
            return;
        }
        if (!"refresh".equals(messageBoxClosedEvent.getCallBackId())) {
            return;
        }
        IClientViewProxy proxy = (IClientViewProxy) getView().getService(IClientViewProxy.class);
        Map<String, String> mpURL = new HashMap<>(2);
        RequestContext context = RequestContext.get();
        mpURL.put("url", context.getClientFullContextPath());
        mpURL.put("openStyle", "0");
        proxy.addAction("openUrl", mpURL);
    }


    @Override
    public void setFilter(SetFilterEvent e) {
        // Adds no filter of its own; the list keeps whatever the parent class builds.
        super.setFilter(e);

    }


}
