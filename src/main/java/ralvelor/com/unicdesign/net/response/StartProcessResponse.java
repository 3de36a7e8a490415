package ralvelor.com.unicdesign.net.response;

/**
 * Not a subclass of HttpBaseResponse, so it has no success field.
 */
public class StartProcessResponse{
    public  String code ; //success
    public String message;
}
