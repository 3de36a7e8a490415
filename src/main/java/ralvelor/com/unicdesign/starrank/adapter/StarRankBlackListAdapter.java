/*
 * Binds black-star ranking entries into item_star_rank_list rows. Each row shows the person's
 * name, a star count whose middle part is coloured red, and a rank badge chosen by the row's
 * position. The layout and logic match StarRankRedListAdapter, differing only in the item type.
 */
package ralvelor.com.unicdesign.starrank.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.bean.StarRankListBean;

public class StarRankBlackListAdapter extends BaseQuickAdapter<StarRankListBean.BlackBean, BaseViewHolder> {

    public StarRankBlackListAdapter() {
        super(R.layout.item_star_rank_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, StarRankListBean.BlackBean item) {
        // The star sum is formatted through the star_rank_get_num string resource, and that text
        // becomes the content that the span marks up.
        String content = helper.itemView.getContext().getString(R.string.star_rank_get_num, item.getStarSum());
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(helper.itemView.getContext().getResources().getColor(R.color.red));
        // The red span runs from index 5 up to, but not including, the last character. For a
        // 9-character content string, indices 5 to 7 are red and the final character keeps the
        // default colour.
        spannableString.setSpan(span, 5, content.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The setText calls return the helper, so name and count are set in one chain.
        helper
                .setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_num, spannableString);

        // Positions are zero-based. Position n gets rank(n + 1), position 9 and beyond all get
        // rank9, and NO_POSITION (-1) also falls to the default.
        switch (helper.getAdapterPosition()) {
            case 0:
                // Every branch sets an image, so a recycled row never keeps the badge from its
                // previous position.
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
