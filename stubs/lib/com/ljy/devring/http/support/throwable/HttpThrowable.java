// Stand-in for DevRing (com.ljy.devring), not served here: a request failure as the callers read it.
package com.ljy.devring.http.support.throwable;

/** errorType is one of ThrowableHandler's codes, throwable the failure itself. */
public class HttpThrowable {

    public final int errorType;
    public final String message;
    public final Throwable throwable;

    public HttpThrowable(int errorType, String message, Throwable throwable) {
        this.errorType = errorType;
        this.message = message;
        this.throwable = throwable;
    }
}
