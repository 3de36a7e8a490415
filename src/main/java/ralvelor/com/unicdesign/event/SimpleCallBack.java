/*
 * Single callback with no arguments and no return value.
 */
package ralvelor.com.unicdesign.event;

public interface SimpleCallBack {
    public void callBack();
}
