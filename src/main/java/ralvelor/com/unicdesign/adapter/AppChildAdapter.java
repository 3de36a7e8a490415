/*
 * Binds one app entry by showing its name and loading its icon with Glide from the app's bundled
 * assets.
 */
package ralvelor.com.unicdesign.adapter;

import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.bean.SmallAppBean;

public class AppChildAdapter extends BaseQuickAdapter<SmallAppBean.AppBean, BaseViewHolder> {
    public AppChildAdapter() {
        super(R.layout.item_app_child);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmallAppBean.AppBean item) {
        helper.setText(R.id.name, item.name);
        ImageView iconIv = helper.getView(R.id.icon);
        Log.d("ysz", "file:///android_asset/" + item.icon);
        Glide.with(mContext).
                load("file:///android_asset/" + item.icon)
                .into(iconIv);
    }
}
