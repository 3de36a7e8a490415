/*
 * Builds one full-screen zoomable page per chat image message for a ViewPager, each page a frame
 * holding a photo view with a centred spinner over it. A page shows the local original at once
 * when that file exists. Otherwise it shows the local thumbnail, if there is one, and downloads
 * the original, swapping it in when the download finishes. The context must be an Activity, since
 * a tap finishes it and the download callback checks it.
 */
package com.syvanix.oa.features.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.photoview.PhotoView;
import com.syvanix.oa.R;

import java.io.File;
import java.util.List;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.model.Message;

/**
 * 聊天图片翻页：有原图显示原图，否则先显示缩略图并下载原图。点击图片关闭页面。
 */
public class ViewImageListAdapter extends PagerAdapter {
    /**
     * Every message must carry ImageContent, because instantiateItem casts it without checking.
     */
    private final List<Message> mMessageList;
    private final Context mContext;

    public ViewImageListAdapter(List<Message> messageList, Context context) {
        mMessageList = messageList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mMessageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself as its key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout layout = new FrameLayout(mContext);
        PhotoView photoView = new PhotoView(mContext);
        photoView.setId(R.id.image);
        layout.addView(photoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.CENTER;
        layout.addView(progressBar, params);
        photoView.setOnClickListener(v -> ((Activity) mContext).finish());

        Message message = mMessageList.get(position);
        ImageContent content = (ImageContent) message.getContent();
        String path = content.getLocalPath();
        if (path != null && new File(path).exists()) {
            progressBar.setVisibility(View.GONE);
            Glide.with(mContext).load(new File(path)).into(photoView);
        } else {
            if (content.getLocalThumbnailPath() != null) {
                Glide.with(mContext).load(new File(content.getLocalThumbnailPath())).into(photoView);
            }
            content.downloadOriginImage(message, new cn.jpush.im.android.api.callback.DownloadCompletionCallback() {
                @Override
                public void onComplete(int status, String desc, File file) {
                    // The spinner is hidden whether or not the download succeeded, and a failed
                    // download leaves the thumbnail, or an empty view, in place.
                    progressBar.setVisibility(View.GONE);
                    // Status 0 marks success. The destroyed check stops Glide from being asked to
                    // load into an Activity that is already torn down, which Glide rejects.
                    if (status == 0 && !((Activity) mContext).isDestroyed()) {
                        Glide.with(mContext).load(file).into(photoView);
                    }
                }
            });
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
