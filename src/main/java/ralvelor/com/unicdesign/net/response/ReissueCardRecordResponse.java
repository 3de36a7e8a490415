/*
 * Paged list of reissue card records with a total count, declared on its own rather than extending
 * the base response.
 */
package ralvelor.com.unicdesign.net.response;

import java.util.List;

import ralvelor.com.unicdesign.bean.ReissueCardRecordDetailBean;

public class ReissueCardRecordResponse {
    public String code;//状态码 success 或 error
    public String message;//返回结果描述
    public int total;
    public List<ReissueCardRecordDetailBean> data;
}
