/*
 * List plugin for inte_language that adds a clear-cache toolbar action and a data provider that
 * fills a localename column. Clearing empties the enabled-language cache, the per-account
 * all-languages local cache, the account default language and the prompt-word cache, then reports
 * success or failure. The provider reads each page normally and then fills localename for every
 * row from the fname column of t_int_language, matched by primary key.
 */
package kd.bos.inte.formplugin;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.cache.PromptWordCacheNew;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.inte.service.cache.InteCacheMrgNew;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.login.utils.LocalCacheUtils;
import kd.bos.mvc.list.ListDataProvider;

/**
 * @desc : Internationalization Language Management list plugin
 */
public class LanguageListPlugin extends AbstractListPlugin {
    private static final String ID = "id";
    private static final String FORMID = "inte_language";
    private static final String DELETE = "delete";
    private static final String ISDEFAULT = "isdefault";

    /**
     * Clears the language caches when the clear cache item is clicked
     *
     * @param evt item click event
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        if ("clearcache".equals(itemKey)) {
            // clear enabled lang cache
            InteCacheMrgNew inteCacheMrgNew = new InteCacheMrgNew();
            inteCacheMrgNew.clearEnabledLangCache();
            // clear all langs cache
            LocalCacheUtils.remove(RequestContext.get().getAccountId() + "alllangues");
            // clear account default lang cache
            PromptWordCacheNew.removeAccountDefaultLang();
            // clear prompt lang cache
            boolean removeAll = new PromptWordCacheNew().removeAll();
            // Only the prompt-word removeAll result decides which notification appears; the
            // earlier removals report nothing.
            if (removeAll) {
                this.getView().showSuccessNotification(
                        ResManager.loadKDString("\u6e05\u9664\u6210\u529f", "LanguageListPlugin_0", "bos-int-formplugin",
                                new Object[0]));
            } else {
                this.getView().showTipNotification(
                        ResManager.loadKDString("\u6e05\u9664\u5931\u8d25", "LanguageListPlugin_1", "bos-int-formplugin",
                                new Object[0]), 2000);
            }
        }
    }

    /**
     * BeforeDoOperation event listener
     *
     * @param args event parameter
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        if (!(args.getSource() instanceof FormOperate)) {
            return;
        }
        ((FormOperate) args.getSource()).getOperateKey();
    }

    /**
     * BeforeCreateListDataProvider event listener
     *
     * @param args event parameter
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        // Every list data load uses LanguageListProvider in place of the default provider.
        args.setListDataProvider(new LanguageListProvider());
    }


    /**
     * Internationalization Language Management list plugin DataProvider
     */
    static class LanguageListProvider extends ListDataProvider {
        @Override
        public DynamicObjectCollection getData(int start, int limit) {
            DynamicObjectCollection collection = super.getData(start, limit);
            // An empty page skips the query and is returned as it is.
            if (!collection.isEmpty()) {
                DynamicObjectType dynamicObjectType = collection.get(0).getDynamicObjectType();
                // query language set from language table
                dynamicObjectType.addProperty(new DynamicSimpleProperty("localename", String.class, ""));
                Map<Long, String> localeNameMap =
                    DB.query(DBRoute.base, "select fid,fname from t_int_language", null, rs -> {
                        Map<Long, String> map = new HashMap<>(1);
                        while (rs.next()) {
                            map.put(rs.getLong("fid"), rs.getString("fname"));
                        }
                        return map;
                    });
                for (DynamicObject dynamicObject : collection) {
                    Long fid = (Long) dynamicObject.getPkValue();
                    // A row whose primary key has no matching fid gets a null localename.
                    dynamicObject.set("localename", localeNameMap.get(fid));
                }
            }
            return collection;
        }
    }
}
