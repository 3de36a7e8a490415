/*
 * Common status fields that several responses inherit, with success kept as a string rather than a
 * boolean.
 */
package ralvelor.com.unicdesign.net.response;

public class HttpBaseResponse {
    public String code;
    public String success;
    public String message;
}
