/*
 * Business-event handler that asks I18nServiceHelper to save the default format configuration for
 * new users listed in a user save event. The event variables are JSON text. Blank variables, a
 * missing userSaveEventOperationParams object or an empty newUserIds list each skip the save call.
 */
package kd.bos.inte.formplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.i18n.mservice.I18nServiceHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;

/**
 * Save the language format of the new user
 */
public class NewUserSaveFormatPlugin implements IEventServicePlugin {
    private static final Log logger = LogFactory.getLog(NewUserSaveFormatPlugin.class);

    @Override
    public Object handleEvent(KDBizEvent evt) {
        String evtVariables = evt.getVariables();
        // The raw variables are logged before any check, including blank ones.
        logger.info("\u3010\u4e8b\u4ef6\u8ba2\u9605\u3011\u65b0\u7528\u6237\u4fdd\u5b58\u4e2a\u4eba\u8bbe\u7f6e\u4f20\u9012\u53c2\u6570\uff1a" + evtVariables);
        if (StringUtils.isBlank(evtVariables)) {
            return null;
        }
        JSONObject paramJsonObj = JSON.parseObject(evtVariables);
        JSONObject opParams = paramJsonObj.getJSONObject("userSaveEventOperationParams");
        if (opParams != null) {
            List<Object> newUserIds = opParams.getJSONArray("newUserIds");
            if (CollectionUtils.isNotEmpty(newUserIds)) {
                I18nServiceHelper.saveUserFormatConfigByDefault(newUserIds);
            }
        }
        // For non-blank variables, the return value is the interface's default handleEvent result,
        // whether or not any ids were saved.
        return IEventServicePlugin.super.handleEvent(evt);
    }
}
