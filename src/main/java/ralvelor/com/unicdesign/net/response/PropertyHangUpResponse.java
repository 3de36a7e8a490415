/*
 * Reply wrapping a single hang-up record bean with its code and message.
 */
package ralvelor.com.unicdesign.net.response;

import ralvelor.com.unicdesign.bean.PropertyHangUpBean;

public class PropertyHangUpResponse {
   public String code;//状态码
   public String message;//返回消息
   public PropertyHangUpBean data;//实体类
}
