/*
 * Binds each news item into an item_news row: the title, the content with HTML stripped, the like
 * and comment counts, the date part of the release time and an optional thumbnail. Thumbnails are
 * loaded with Glide. URLs starting with "http" are used as given, and any other value is treated
 * as a relative path and prefixed with JMessageManager.BASE_URL.
 */
package com.syvanix.oa.features.news.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.NewsResponse;
import com.syvanix.oa.app.JMessageManager;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 宣传栏Adapter
 *
 */
public class NewsAdapter extends BaseQuickAdapter<NewsResponse.NewsBean, BaseViewHolder> {

    public NewsAdapter(List<NewsResponse.NewsBean> data) {
        super(R.layout.item_news, data);
        openLoadAnimation(ALPHAIN);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsResponse.NewsBean bean) {

        helper.setText(R.id.title, bean.getTitle());
        helper.setText(R.id.content, getContentText(bean.getContent()));
        helper.setText(R.id.like, bean.getLikeCountNum() + "");
        helper.setText(R.id.comment, bean.getCommenCountNum() + "");
        // Keeps the text before the first space, so a release time made of a date and a time shows
        // only the date; a value with no space is shown whole.
        helper.setText(R.id.date, bean.getReleaseDate().split(" ")[0]);

        //图片是否显示 是否是null
        if (TextUtils.isEmpty(bean.getThumbnailUrl())) {
            // Rows are recycled, so the image view's visibility is set in both branches; setGone
            // with false hides it and takes it out of the layout.
            helper.setGone(R.id.image, false);
        } else {
            helper.setVisible(R.id.image, true);
            // Any "https" address also starts with "http", so the first prefix test alone decides
            // this branch.
            if (!TextUtils.isEmpty(bean.getThumbnailUrl()) && (bean.getThumbnailUrl().startsWith("http") || bean.getThumbnailUrl().startsWith("https"))) {
                //网络地址
                Glide.with(mContext)
                        .load(bean.getThumbnailUrl())
                        .placeholder(R.mipmap.ic_work_app_default)
                        .into((ImageView) helper.getView(R.id.image));
            } else {
                //相对路径
                Glide.with(mContext)
                        .load(JMessageManager.BASE_URL + bean.getThumbnailUrl())
                        .placeholder(R.mipmap.ic_work_app_default)
                        .into((ImageView) helper.getView(R.id.image));
            }
        }

    }

    /**
     * 由于后台返回的数据中可能存在html标签，此处将其去除
     */
    private String getContentText(String content) {

        // Jsoup parses the text as an HTML document, and text() returns only its visible text with
        // tags removed and whitespace collapsed.
        Document document = Jsoup.parse(content);
        return document.text();
    }
}
