package com.ralvelor.mailprovider;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the app's start (start.StartApp) runs it, shared by the tests that need the same host (the Exchange
 * tests, the pull to refresh):
 * - the EWS client's Apache HttpClient comes from the class path, not the old org.apache.http copy inside the Android
 *   framework jar, which lacks members the client uses (AllowAllHostnameVerifier.INSTANCE). Robolectric keeps one
 *   sandbox per configuration and tells configurations apart by the classes not to acquire, not by the packages:
 *   naming a class too gives these tests a sandbox of their own rather than the one an earlier test in the same JVM
 *   made.
 * - views are drawn (native graphics, real draw traversals), so a view animation ends as on a device, through
 *   View.onAnimationEnd: Robolectric's own animation runner clears an ended animation without that call, from which
 *   SwipeRefreshLayout calls its refresh listener (a pull left the spinner on and refreshed nothing).
 */
public class MailTestRunner extends RobolectricTestRunner {
    static {
        System.setProperty("robolectric.graphicsMode", "NATIVE");
        System.setProperty("robolectric.useRealDrawTraversals", "true");
    }

    public MailTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("org.apache.http.conn.ssl.AllowAllHostnameVerifier").build();
    }
}
