/*
 * Answers license questions for languages. Only zh_TW and en_US are mapped to license groups, and
 * both methods return false for every other language.
 */
package kd.bos.inte.formplugin.utils;

import kd.bos.license.api.ILicenseService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.bos.util.StringUtils;

public class LicenseUtils {
    private static final String ZH_TW = "zh_TW";
    private static final String EN_US = "en_US";
    private static final String LANG_ZHTW = "LANG_ZHTW";
    private static final String LANG_ENUS = "LANG_ENUS";

    /**
     * 检查是否有授权
     * @param langNumber 语言编码
     * @return 是否有授权
     */
    public static boolean checkHasLicense(String langNumber){
        boolean hasLicense = false;
        String group = null;
        // Any other language leaves group null, so the license service is not called and false is
        // returned.
        if(ZH_TW.equals(langNumber)){
            group = LANG_ZHTW;
        }
        if(EN_US.equals(langNumber)){
            group = LANG_ENUS;
        }
        if(!StringUtils.isBlank(group)){
            if(LicenseServiceHelper.checkGroup(group).getHasLicense()){
                hasLicense = true;
            }
        }
        return hasLicense;
    }

    /**
     * 判断语言是否受授权控制
     */
    public static boolean isLicenseControlLang(String langNumber){
        // 模式类型为2或4时不受控制
        ILicenseService licenseService = ServiceFactory.getService(ILicenseService.class);
        int modelType = licenseService.getModeType();
        // The mode check comes first, so in those modes even zh_TW and en_US return false.
        if(modelType == 2 || modelType == 4){
            return false;
        }
        if(ZH_TW.equals(langNumber) || EN_US.equals(langNumber)){
            return true;
        }
        return false;
    }
}
