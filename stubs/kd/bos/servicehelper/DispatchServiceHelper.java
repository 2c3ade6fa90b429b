// Stand-in for the host platform's remote service dispatch: calls a method of a service object
// that the host's part registered under cloud/app/service.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DispatchServiceHelper {
    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    public static void registerService(String cloud, String app, String service, Object impl) {
        SERVICES.put(cloud + "/" + app + "/" + service, impl);
    }

    public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
        Object impl = SERVICES.get(cloud + "/" + app + "/" + service);
        // Services must be registered here first; the platform's dispatch finds them without that.
        if (impl == null) {
            throw new IllegalStateException("no service registered: " + cloud + "/" + app + "/" + service);
        }
        for (Method candidate : impl.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                try {
                    candidate.setAccessible(true);
                    return candidate.invoke(impl, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no method " + method + " with " + args.length + " arguments on " + service);
    }
}
