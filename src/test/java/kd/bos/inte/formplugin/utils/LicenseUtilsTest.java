/*
 * Checks LicenseUtils on en_US, zh_TW, zh_CN and null. checkHasLicense gives false for all four,
 * while isLicenseControlLang holds only for en_US and zh_TW.
 */
package kd.bos.inte.formplugin.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LicenseUtilsTest {

    @Test
    void checkHasLicense() {
        assertFalse(LicenseUtils.checkHasLicense("en_US"));
        assertFalse(LicenseUtils.checkHasLicense("zh_TW"));
        assertFalse(LicenseUtils.checkHasLicense("zh_CN"));
        // A null language gives false here and in isLicenseControlLang, without throwing.
        assertFalse(LicenseUtils.checkHasLicense(null));
    }

    @Test
    void isLicenseControlLang() {
        assertTrue(LicenseUtils.isLicenseControlLang("en_US"));
        assertTrue(LicenseUtils.isLicenseControlLang("zh_TW"));
        assertFalse(LicenseUtils.isLicenseControlLang("zh_CN"));
        assertFalse(LicenseUtils.isLicenseControlLang(null));
    }
}
