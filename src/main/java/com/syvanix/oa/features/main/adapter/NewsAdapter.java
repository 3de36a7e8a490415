/*
 * Home news list that reuses the news board adapter and starts with no data.
 */
package com.syvanix.oa.features.main.adapter;

/**
 * 首页资讯列表Adapter：与宣传栏列表相同的条目，数据由 replaceData 给出
 */
public class NewsAdapter extends com.syvanix.oa.features.news.adapter.NewsAdapter {

    public NewsAdapter() {
        super(null);
    }
}
