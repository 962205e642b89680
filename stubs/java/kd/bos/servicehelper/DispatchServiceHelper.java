// Stand-in of the platform: calls a method of a registered service by name, through reflection.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.exception.KDException;
import kd.bos.service.ServiceFactory;

public class DispatchServiceHelper {

    /**
     * The app argument is ignored in this stub; the service is found by name alone, unlike the
     * platform, which routes the call by app.
     */
    public static Object invokeBOSService(String app, String service, String method, Object... params) {
        return invoke(service, method, params);
    }

    /**
     * The cloud and app arguments are ignored in this stub, unlike the platform, which routes the
     * call to that cloud and app.
     */
    public static Object invokeBizService(String cloud, String app, String service, String method, Object... params) {
        return invoke(service, method, params);
    }

    private static Object invoke(String serviceName, String methodName, Object[] params) {
        Object service = ServiceFactory.getService(serviceName);
        if (service == null) {
            throw new KDException("Unknown service: " + serviceName);
        }
        Object[] args = params == null ? new Object[0] : params;
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                try {
                    return method.invoke(service, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new KDException("Cannot call " + serviceName + "." + methodName, e);
                }
            }
        }
        throw new KDException("Unknown method: " + serviceName + "." + methodName + " with " + args.length
                + " parameters");
    }
}
