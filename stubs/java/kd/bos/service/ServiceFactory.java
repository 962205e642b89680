// Stand-in of the platform: services registered by name, found by name or by the interface they implement.
package kd.bos.service;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.exception.KDException;
import kd.bos.inte.service.InteServiceImpl;
import kd.bos.license.service.LicenseServiceImpl;

public class ServiceFactory {
    /** In registration order; a name, once registered, keeps its service. */
    private static final Map<String, Object> SERVICES = new LinkedHashMap<>();

    static {
        register("InteService", new InteServiceImpl());
        register("LicenseService", new LicenseServiceImpl());
    }

    /** The first registered service that implements type. */
    public static synchronized <T> T getService(Class<T> type) {
        for (Object service : SERVICES.values()) {
            if (type.isInstance(service)) {
                return type.cast(service);
            }
        }
        throw new KDException("No service implements " + type.getName());
    }

    /** The service registered under name, or null. */
    public static synchronized Object getService(String name) {
        return SERVICES.get(name);
    }

    public static synchronized void register(String name, Object service) {
        if (SERVICES.containsKey(name)) {
            throw new KDException("Service already registered: " + name);
        }
        SERVICES.put(name, service);
    }
}
