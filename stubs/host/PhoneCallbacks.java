package stubs.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Stand-in for the phone's side of Retrofit (a Robolectric plugin, listed in
 * src/test/resources/META-INF/services): on a phone Retrofit hands each response to the main
 * thread, which it decides once, from java.vm.name being "Dalvik", when its Platform class loads.
 * This loads that class in each sandbox as on a phone, before the app is created; everything else
 * (OkHttp too) still sees the JVM.
 */
public final class PhoneCallbacks implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
