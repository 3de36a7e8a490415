/*
 * Binds one clock-in record per row with its time and address. The tv_type label is shown only for
 * type 2 and hidden for type 1 and for any other value. Each branch sets visibility explicitly, so
 * a recycled row never keeps its earlier state.
 */
package ralvelor.com.unicdesign.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.bean.SignDayDetailBean;

public class SignDayDetailClockInAdapter extends BaseQuickAdapter<SignDayDetailBean.AttDayDetailsBean, BaseViewHolder> {
    public SignDayDetailClockInAdapter() {
        super(R.layout.item_day_sign_clock_in);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignDayDetailBean.AttDayDetailsBean item) {
        helper.setText(R.id.tv_time, item.getTime())
                .setText(R.id.tv_address, item.getAddr());
        switch (item.getType()) {
            case 1:
                helper.setVisible(R.id.tv_type, false);
                break;
            case 2:
                helper.setVisible(R.id.tv_type, true);
                break;
            default:
                helper.setVisible(R.id.tv_type, false);
                break;
        }
    }
}
