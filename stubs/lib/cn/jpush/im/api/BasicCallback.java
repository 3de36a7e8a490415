// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.api;

/** Result of a call: code 0 is success, any other code an error described by the message. */
public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
