// Stand-in of the platform: the licence server, which grants no licence and reports no expiry date.
package kd.bos.servicehelper.license;

import java.util.HashMap;
import java.util.Map;

import kd.bos.license.api.LicenseCheckResult;

public class LicenseServiceHelper {

    public static LicenseCheckResult checkGroup(String group) {
        return new LicenseCheckResult(false);
    }

    public static Map<String, String> getProductInfo() {
        return new HashMap<>();
    }
}
