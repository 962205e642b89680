/*
 * Edit-form plugin for inte_language records that keeps the isdefault flag consistent on save.
 * Before a save it looks up the record currently flagged as default. Unticking the flag on that
 * same record is reverted and the save stopped, while ticking it on a different record stops the
 * save and asks for confirmation. The confirmation callback either clears the old default and
 * saves it, or unticks the current record, then invokes save again, which passes through the same
 * check. A successful save marks the model as unchanged.
 */
package kd.bos.inte.formplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Internationalization language EditPlugin
 */
public class LanguageEditPlugin extends AbstractFormPlugin {
    private static final String ISDEFAULT = "isdefault";
    private static final String ID = "id";
    private static final String SAVE = "save";
    private static final String FORMID = "inte_language";
    private static final String SAVECALLBACK = "saveCallBack";
    private static final String BOS_INT_FORMPLUGIN = "bos-int-formplugin";

    /**
     * BeforeDoOperation event listener
     *
     * @param args event parameter
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Only form operations are examined; events from any other source pass through unchanged.
        if (!(args.getSource() instanceof FormOperate)) {
            return;
        }
        FormOperate operate = (FormOperate) args.getSource();
        String opKey = operate.getOperateKey();
        switch (opKey) {
            case SAVE:
                Long pkValue = (Long) this.getModel().getDataEntity().getPkValue();
                QFilter defaultFilter = new QFilter(ISDEFAULT, "=", true);
                QFilter[] qFilters = {defaultFilter};
                // Query the default language data and whether the main data is the default language
                DynamicObject[] langItem = BusinessDataServiceHelper.load(FORMID, "id,isdefault", qFilters);
                // When no record is flagged default, neither branch runs and the save goes ahead
                // with whatever flag the user chose.
                if (langItem != null && langItem.length > 0) {
                    if (pkValue.equals(langItem[0].getLong("id"))) {
                        // The record being edited is the stored default: its flag is forced back
                        // on, tip LanguageEditPlugin_0 is shown, and the save is cancelled.
                        if (!(boolean) this.getModel().getValue(ISDEFAULT)) {
                            // The only default language cannot be set to non-default
                            this.getModel().setValue(ISDEFAULT, true);
                            this.getView().showTipNotification(ResManager.loadKDString(
                                    "\u5f53\u524d\u7f16\u8f91\u8bed\u8a00\u4e3a\u7cfb\u7edf\u552f\u4e00\u9ed8\u8ba4\u8bed\u8a00\uff0c\u4e0d\u80fd\u8bbe\u4e3a\u975e\u9ed8\u8ba4\u3002",
                                    "LanguageEditPlugin_0", BOS_INT_FORMPLUGIN, new Object[0]));
                            args.setCancel(true);
                        }
                    } else {
                        // Another record is the default and this one is being made default. The
                        // save is cancelled here and resumes only from confirmCallBack under the
                        // saveCallBack id.
                        if ((boolean) this.getModel().getValue(ISDEFAULT)) {
                            // pop confirm box
                            this.getView().showConfirm(ResManager.loadKDString(
                                    "\u5df2\u5b58\u5728\u9ed8\u8ba4\u8bed\u8a00\uff0c\u662f\u5426\u4ecd\u5c06\u5f53\u524d\u8bed\u8a00\u8bbe\u4e3a\u9ed8\u8ba4\u8bed\u8a00\uff1f",
                                    "LanguageEditPlugin_1", BOS_INT_FORMPLUGIN, new Object[0]), MessageBoxOptions.YesNo,
                                    new ConfirmCallBackListener(SAVECALLBACK, this));
                            args.setCancel(true);
                        }
                    }
                }
                break;
            default:
        }
    }

    /**
     * The callback of the confirmation dialog for update
     *
     * @param evt confirmation event
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        super.confirmCallBack(evt);
        String callBackId = evt.getCallBackId();

        // update callback
        if (SAVECALLBACK.equals(callBackId)) {
            // The callback work runs inside a required transaction scope. An exception marks it
            // for rollback before being rethrown, and end always closes the scope.
            TX.beginRequired();
            try {
                saveCallbackHandle(evt);
            } catch (Exception e) {
                TX.markRollback();
                throw e;
            } finally {
                TX.end();
            }
        }
    }

    private void saveCallbackHandle(MessageBoxClosedEvent evt) {
        // Answering Yes clears the flag on the first stored default and saves that record. Any
        // other answer unticks the current record instead.
        if (evt.getResult().equals(MessageBoxResult.Yes)) {
            DynamicObject[] langItem = BusinessDataServiceHelper.load(FORMID, "id, isdefault",
                    new QFilter[] {new QFilter(ISDEFAULT, "=", true)});
            if (langItem.length > 0) {
                langItem[0].set(ISDEFAULT, false);
                // Set ISDEFAULT to false if the default language value stored in the database is not current language
                SaveServiceHelper.save(langItem);
            }
        } else {
            this.getModel().setValue(ISDEFAULT, false);
        }
        // Re-invoking save runs beforeDoOperation again against the updated form state.
        this.getView().invokeOperation(SAVE);
    }

    /**
     * AfterDoOperation event listener
     *
     * @param evt event parameter
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        super.afterDoOperation(evt);
        // Only a successful save clears the changed state; a failed save keeps the form marked as
        // changed.
        if (evt.getOperateKey().equals(SAVE) && evt.getOperationResult().isSuccess()) {
            this.getModel().setDataChanged(false);
        }
    }

}
