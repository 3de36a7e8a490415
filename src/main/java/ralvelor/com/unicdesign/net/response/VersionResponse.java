/*
 * App version info, where the int code field hides the inherited string code.
 */
package ralvelor.com.unicdesign.net.response;

public class VersionResponse extends HttpBaseResponse {
    public String version;
    public int id;
    public String url;
    public String intro;
    public int  code;
}
