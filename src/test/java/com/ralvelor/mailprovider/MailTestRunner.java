package com.ralvelor.mailprovider;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric for the Exchange tests: the EWS client's Apache HttpClient comes from the class path, not the old
 * org.apache.http copy inside the Android framework jar, which lacks members the client uses
 * (AllowAllHostnameVerifier.INSTANCE). Robolectric keeps one sandbox per configuration and tells configurations apart
 * by the classes not to acquire, not by the packages: naming a class too gives these tests a sandbox of their own
 * rather than the one an earlier test in the same JVM made.
 */
public class MailTestRunner extends RobolectricTestRunner {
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
