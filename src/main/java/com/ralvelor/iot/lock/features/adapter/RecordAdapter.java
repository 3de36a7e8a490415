/*
 * Binds log entries into expandable rows. Each row shows the device name and a check state parsed
 * from the entry's JSON output data, while location, time and description are fixed literals.
 * After layout, the description's full height is measured and stored in the view's tag. If that
 * height exceeds 25dp, the row collapses to one ellipsized line and a toggle appears. Tapping the
 * toggle animates between 25dp and the stored height, rotating the arrow and swapping the label.
 */
package com.ralvelor.iot.lock.features.adapter;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.entity.response.LogEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordAdapter extends BaseQuickAdapter<LogEntity.ListBean, BaseViewHolder> {
    static Map<Integer, Integer> icons = new HashMap<>();
    /**
     * This field is overwritten by every row's layout pass, so the per-row height is kept in the
     * description's tag, which toggle reads.
     */
    private int mDescHeight;

    public RecordAdapter(List<LogEntity.ListBean> data) {
        super(R.layout.item_lock_option_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LogEntity.ListBean item) {
        helper.setText(R.id.title, item.getDeviceName());
        // Parsed anew on each bind; the state view is checked when openType is 0.
        final OutputData data = new Gson().fromJson(item.getOutputData(), OutputData.class);

        helper.setChecked(R.id.state, data.openType == 0);
        helper.setText(R.id.locate, "示例省示例市示例区示例路1号");
        helper.setText(R.id.time, "2018-11-08  09:30:52");
        helper.setText(R.id.desc, "这是一段故障描述，示例省示例市示例区示例路1号。地理上，阿根廷是距离中国最远的国家。");

        LinearLayout toggle = helper.getView(R.id.toggle);
        final TextView desc = helper.getView(R.id.desc);
        // Resets the description to wrap-content with unlimited lines and no ellipsis, so a
        // recycled, collapsed row measures its full text height.
        LinearLayout.LayoutParams natural = (LinearLayout.LayoutParams) desc.getLayoutParams();
        natural.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        desc.setLayoutParams(natural);
        desc.setMinLines(0);
        desc.setMaxLines(Integer.MAX_VALUE);
        desc.setEllipsize(null);
        desc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so later layout passes, including the
                // collapse below, do not re-measure the shortened height.
                desc.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mDescHeight = desc.getHeight();
                desc.setTag(mDescHeight);
                // At density 3 the threshold is 75px. A measured 120px collapses to 75px and shows
                // the toggle, while 60px hides it.
                if (mDescHeight > dp2px(25)) {
                    LinearLayout.LayoutParams origin = (LinearLayout.LayoutParams) desc.getLayoutParams();
                    origin.height = dp2px(25);
                    desc.setMaxLines(1);
                    desc.setEllipsize(TextUtils.TruncateAt.END);
                    desc.setLayoutParams(origin);
                    toggle.setVisibility(View.VISIBLE);
                } else {
                    toggle.setVisibility(View.GONE);
                }
            }
        });
        final TextView tv = helper.getView(R.id.text);
        final ImageView iv = helper.getView(R.id.arrow);
        helper.setOnClickListener(R.id.toggle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description view is passed as both the animated view and the text view.
                toggle(desc, tv, desc, iv);
            }
        });
    }

    /**
     * Animates the view between 25dp and the measured height. Both callers pass the same view as
     * animatedView and desc.
     */
    private void toggle(View animatedView, TextView tv, TextView desc, ImageView icon) {
        int startHeight = dp2px(25);
        // Reads the full height stored by the layout listener in convert.
        int descHeight = (Integer) desc.getTag();
        ValueAnimator openAnim = ValueAnimator.ofInt(startHeight, descHeight);
        openAnim.addUpdateListener(animation -> {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) animatedView.getLayoutParams();
            lp.height = (int) animation.getAnimatedValue();
            animatedView.setLayoutParams(lp);
            // Maps the current height linearly onto 0–180 degrees. With a start of 75 and a full
            // height of 120, a value of 97 gives 22 × 180 / 45 = 88.
            icon.setRotation(((int) animation.getAnimatedValue() - startHeight) * 180 / (descHeight - startHeight));
        });

        ValueAnimator closeAnim = ValueAnimator.ofInt(descHeight, startHeight);
        closeAnim.addUpdateListener(animation -> {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) animatedView.getLayoutParams();
            lp.height = (int) animation.getAnimatedValue();
            animatedView.setLayoutParams(lp);
            icon.setRotation(((int) animation.getAnimatedValue() - startHeight) * 180 / (descHeight - startHeight));
            // Once the close animation reaches the collapsed height, the single ellipsized line is
            // restored.
            if ((int) animation.getAnimatedValue() == startHeight) {
                desc.setLines(1);
                desc.setEllipsize(TextUtils.TruncateAt.END);
            }
        });
        // Decides by the current height: anything below the full height opens, and the full height
        // or more closes.
        if (((LinearLayout.LayoutParams) animatedView.getLayoutParams()).height < descHeight) {
            openAnim.start();
            // Five lines are set at once so the text can fill the growing height during the open
            // animation.
            desc.setLines(5);
            tv.setText("收起全部");
        } else {
            closeAnim.start();
            tv.setText("查看全部");
        }
    }

    private int dp2px(float dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Gson target for the entry's output data JSON, keyed by time, user and openType.
     */
    class OutputData {

        @SerializedName("time")
        private int time;
        @SerializedName("user")
        private String user;
        @SerializedName("openType")
        private int openType;

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public int getOpenType() {
            return openType;
        }

        public void setOpenType(int openType) {
            this.openType = openType;
        }
    }
}
