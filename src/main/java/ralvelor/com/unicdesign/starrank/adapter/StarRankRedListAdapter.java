/*
 * Binds red-star ranking entries into item_star_rank_list rows with the name, a partly red star
 * count and a position-based rank badge. The logic matches StarRankBlackListAdapter; only the item
 * type, StarRankListBean.RedBean, differs.
 */
package ralvelor.com.unicdesign.starrank.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.bean.StarRankListBean;

public class StarRankRedListAdapter extends BaseQuickAdapter<StarRankListBean.RedBean, BaseViewHolder> {

    public StarRankRedListAdapter() {
        super(R.layout.item_star_rank_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, StarRankListBean.RedBean item) {
        // The count text comes from star_rank_get_num with the entry's star sum, giving the
        // content that the span below marks up.
        String content = helper.itemView.getContext().getString(R.string.star_rank_get_num, item.getStarSum());
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(helper.itemView.getContext().getResources().getColor(R.color.red));
        // Characters from index 5 up to one before the end are red. For example, content of length
        // 10 colours indices 5 to 8 and leaves index 9 uncoloured.
        spannableString.setSpan(span, 5, content.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The chained setText calls fill the name and the styled count in one statement.
        helper
                .setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_num, spannableString);

        // Position is zero-based. Position n shows rank(n + 1), and position 9, anything higher
        // and NO_POSITION (-1) all show rank9.
        switch (helper.getAdapterPosition()) {
            case 0:
                // Each branch sets the badge explicitly because rows are recycled and would
                // otherwise keep an earlier image.
                helper.setImageResource(R.id.iv_rank, R.mipmap.rank1);
                break;

            case 1:
                helper.setImageResource(R.id.iv_rank, R.mipmap.rank2);
                break;

            case 2:
                helper.setImageResource(R.id.iv_rank, R.mipmap.rank3);
                break;

            case 3:
                helper.setImageResource(R.id.iv_rank, R.mipmap.rank4);
                break;

            case 4:
                helper.setImageResource(R.id.iv_rank, R.mipmap.rank5);
                break;

            case 5:
                helper.setImageResource(R.id.iv_rank, R.mipmap.rank6);
                break;

            case 6:
                helper.setImageResource(R.id.iv_rank, R.mipmap.rank7);
                break;

            case 7:
                helper.setImageResource(R.id.iv_rank, R.mipmap.rank8);
                break;

            case 8:
                helper.setImageResource(R.id.iv_rank, R.mipmap.rank9);
                break;

            case 9:
                helper.setImageResource(R.id.iv_rank, R.mipmap.rank9);
                break;

            default:
                helper.setImageResource(R.id.iv_rank, R.mipmap.rank9);
                break;
        }
    }
}
