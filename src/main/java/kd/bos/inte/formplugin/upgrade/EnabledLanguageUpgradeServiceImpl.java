/*
 * Runs the language table short-code repair after the upgrade SQL and turns its outcome into an
 * UpgradeResult. The result's el is set to warning up front, UpgradeLangUtil.upgrade decides
 * success, and a log built with CRLF line breaks is attached. Any exception is logged with a
 * localized message and rethrown as KDBizException, so the caller gets an exception instead of a
 * result.
 */
package kd.bos.inte.formplugin.upgrade;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * @description 语言表简码字段修复
 * */
public class EnabledLanguageUpgradeServiceImpl implements IUpgradeService  {
    private static Log logger = LogFactory.getLog(EnabledLanguageUpgradeServiceImpl.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setEl("warning");
        try {
            StringBuilder log = new StringBuilder();
            log.append(ResManager.loadKDString("开始执行修复。", "EnabledLanguageUpgradeServiceImpl_0", "bos-int-formplugin", new Object[0])).append("\r\n");
            //处理语言表简码字段
            StringBuilder processInfo = new StringBuilder();

            // UpgradeLangUtil writes its progress into log and any failure detail into
            // processInfo.
            boolean upgradeResult = UpgradeLangUtil.upgrade(processInfo, log);
            if(upgradeResult) {
                result.setSuccess(true);
            } else {
                //未处理成功时加错误信息
                result.setSuccess(false);
                // On failure, only the text collected in processInfo becomes the error info.
                result.setErrorInfo(processInfo.toString());
            }
            // The completion line is appended whether or not the repair succeeded, so a failed
            // run's log still ends with it; the outcome shows only in success and error info.
            log.append(ResManager.loadKDString("语言表简码字段修复已完成。", "EnabledLanguageUpgradeServiceImpl_1", "bos-int-formplugin", new Object[0]))
                    .append("\r\n");
            //设置处理日志
            result.setLog(log.toString());
            return result;
        }
        catch(Exception e) {
            // These settings on result are never returned, because this path ends by throwing.
            result.setErrorInfo(e.getMessage());
            result.setSuccess(false);
            String errorInfo = ResManager.loadKDString("执行异常，请联系管理员。", "EnabledLanguageUpgradeServiceImpl_2", "bos-int-formplugin", new Object[0]);
            logger.error(errorInfo, e);
            throw new KDBizException(errorInfo);
        }
    }
}
