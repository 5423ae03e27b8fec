package stubs.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Stand-in for the phone's VM name, which libraries read to pick their Android code: Retrofit
 * then delivers call results on the main thread, as on a phone, instead of on OkHttp's threads.
 * Robolectric calls this before it creates the application (registered in
 * src/test/resources/META-INF/services).
 */
public final class PhoneVm implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        System.setProperty("java.vm.name", "Dalvik");
    }
}
