/*
 * Leave type option for a picker: the picker shows its content text, while the id and the day
 * limit travel with it.
 */
package ralvelor.com.unicdesign.net.response;

import com.contrarywind.interfaces.IPickerViewData;

public class LeaveTypeResponse implements IPickerViewData {
    public String content;//类型内容
    public int selecteid;//下拉菜单id
    public int numberOfDays;//上限天数


    @Override
    public String getPickerViewText() {
        return content;
    }
}
