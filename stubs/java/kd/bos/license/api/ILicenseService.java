// Stand-in of the platform: the licence service, handed out by ServiceFactory.
package kd.bos.license.api;

public interface ILicenseService {

    /** The licence mode; modes 2 and 4 put no language under licence control. */
    int getModeType();
}
