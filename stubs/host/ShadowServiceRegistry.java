package host;

import android.os.IBinder;
import android.os.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's service registry (android.os.ServiceManager), as a Robolectric shadow:
 * a service added under a name is the binder that waitForDeclaredService hands out for it, and a
 * name never added is not declared. Other service look-ups stay Robolectric's.
 */
@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class ShadowServiceRegistry extends ShadowServiceManager {

    private static final Map<String, IBinder> SERVICES = new ConcurrentHashMap<>();

    @Implementation
    protected static void addService(String name, IBinder service) {
        SERVICES.put(name, service);
    }

    @Implementation
    protected static IBinder waitForDeclaredService(String name) {
        return SERVICES.get(name);
    }

    /**
     * Forget every added service: Robolectric does not reset this shadow between tests.
     */
    public static void clear() {
        SERVICES.clear();
    }
}
