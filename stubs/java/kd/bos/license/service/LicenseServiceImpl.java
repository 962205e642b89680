// Stand-in of the platform: the licence service; the stand-in runs in a mode under licence control.
package kd.bos.license.service;

import kd.bos.license.api.ILicenseService;

public class LicenseServiceImpl implements ILicenseService {
    private static final int MODE_TYPE = 1;

    @Override
    public int getModeType() {
        return MODE_TYPE;
    }
}
