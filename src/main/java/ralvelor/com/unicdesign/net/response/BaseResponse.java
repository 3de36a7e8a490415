package ralvelor.com.unicdesign.net.response;

/**
 * Reply of the ziguang-* endpoints: code ("200" on success, "208" when the login expired), a
 * message and the payload.
 */
public class BaseResponse<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
