package ralvelor.com.unicdesign.net.response;

import java.util.List;

import ralvelor.com.unicdesign.bean.PropertyBean;

/**
 * Same code and message fields as HttpBaseResponse, but not a subclass of it.
 */
public class PropertyListResponse {
   public String code;//状态码 success 或 error
   public String message;//返回结果描述
   public List<PropertyBean> data;//返回实体类
}
