/*
 * Binds one star record per row of item_star_rank_my. Each row shows the record's date with a
 * weekday suffix, its red or black type label and colour, its cause, and its star count.
 */
package ralvelor.com.unicdesign.starrank.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.bean.StarRankDetailBean;

public class StarRankMyAdapter extends BaseQuickAdapter<StarRankDetailBean, BaseViewHolder> {

    public StarRankMyAdapter() {
        super(R.layout.item_star_rank_my);
    }

    @Override
    protected void convert(BaseViewHolder helper, StarRankDetailBean item) {
        // Only starType 1 is labelled red; every other value, not just 0, is labelled black.
        String type = item.getStarType() == 1 ? "红星" : "黑星";
        // The first ten characters are taken as the yyyy-MM-dd part of the date string, and the
        // weekday is appended after them.
        String date = item.getStarDate().substring(0, 10);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            // Date.getDay returns 0 for Sunday through 6 for Saturday, and each value appends the
            // matching Chinese weekday in full-width parentheses.
            Date date1 = format.parse(item.getStarDate());
            switch (date1.getDay()) {
                case 0:
                    date = date + "（星期日）";
                    break;

                case 1:
                    date = date + "（星期一）";
                    break;

                case 2:
                    date = date + "（星期二）";
                    break;

                case 3:
                    date = date + "（星期三）";
                    break;

                case 4:
                    date = date + "（星期四）";
                    break;

                case 5:
                    date = date + "（星期五）";
                    break;

                case 6:
                    date = date + "（星期六）";
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        helper
                .setText(R.id.tv_title, date)
                .setText(R.id.tv_type, type)
                .setText(R.id.tv_content, "事由：" + (item.getStarCause() == null ? "" : item.getStarCause()))
                .setText(R.id.tv_num, helper.itemView.getContext().getString(R.string.star_rank_get_num, item.getStarNum()));
        // Type 0 gets the tv_primary colour and type 1 gets red; no other value changes the label
        // colour here.
        switch (item.getStarType()) {
            case 0://黑星
                helper.setTextColor(R.id.tv_type, helper.itemView.getContext().getResources().getColor(R.color.tv_primary));
                break;

            case 1://红星
                helper.setTextColor(R.id.tv_type, helper.itemView.getContext().getResources().getColor(R.color.red));
                break;
        }
    }
}
