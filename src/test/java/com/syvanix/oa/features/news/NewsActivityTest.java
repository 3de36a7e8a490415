/*
 * Pads the server's news data with extra items, then opens the news list from the home tab's
 * moreNews link. It checks that a second page loads on scrolling, that a keyword search narrows
 * the list, that a row opens NewsDetailActivity, and that the detail page's image-zoom bridge call
 * starts ViewImageActivity.
 */
package com.syvanix.oa.features.news;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.features.main.MainTabs;
import com.syvanix.oa.features.news.adapter.NewsAdapter;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /** More news: a page per channel with paging and keyword search; a row opens its detail, whose page can zoom an image. */
    @Test
    public void newsChannelsPageSearchAndOpenDetail() throws Exception {
        StandInServer server = MainTabs.server();
        JsonArray news = server.data("oa_home").getAsJsonArray("news");
        // Twelve copies of the third news item, with ids 10 to 21 and titles "简讯10" to "简讯21",
        // give the list enough rows for a second page.
        for (int i = 10; i < 22; i++) {
            // deepCopy keeps every added item separate from news.get(2) and from the other copies,
            // so setting an id and title changes only that copy.
            JsonObject item = news.get(2).getAsJsonObject().deepCopy();
            item.addProperty("informationId", i);
            item.addProperty("title", "简讯" + i);
            news.add(item);
        }
        MainTabs.tab(MainTabs.login(), "首页").getView().findViewById(R.id.moreNews).performClick();
        NewsActivity screen = OaTestSupport.next(NewsActivity.class);

        RecyclerView[] found = new RecyclerView[1];
        OaTestSupport.waitUntil("news list", () -> (found[0] = screen.findViewById(R.id.recycleView)) != null);
        RecyclerView list = found[0];
        NewsAdapter rows = (NewsAdapter) list.getAdapter();
        // The first load holds 10 rows; scrolling to the last one loads more, which brings the
        // total to 15.
        OaTestSupport.waitUntil("first page", () -> rows.getData().size() == 10);
        list.scrollToPosition(rows.getItemCount() - 1);
        OaTestSupport.waitUntil("second page", () -> rows.getData().size() == 15);

        EditText search = screen.findViewById(R.id.searchEdit);
        search.setText("研发");
        // onEditorAction with IME_ACTION_SEARCH starts the search the way the keyboard's search
        // key does.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        OaTestSupport.waitUntil("search result", () -> rows.getData().size() == 1);

        // The row is polled for because the list is laid out again after the search result
        // arrives.
        OaTestSupport.waitUntil("result row", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        NewsDetailActivity detail = OaTestSupport.next(NewsDetailActivity.class);
        // DWebView's call method is not public, so it is opened through reflection and fed a
        // bridge request as the page would send one.
        Method call = DWebView.class.getDeclaredMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The request names UIApi.zoomImageForWeb, carries the image URL under data.app_key and
        // has a callback stub.
        call.invoke(detail.findViewById(R.id.webview), "UIApi.zoomImageForWeb",
                "{\"data\":{\"app_key\":\"" + server.url() + "files/news/2.png\"},\"_dscbstub\":\"cb\"}");
        // The zoom ends as a ViewImageActivity intent whose imgUrl extra is the same URL.
        assertEquals(server.url() + "files/news/2.png",
                OaTestSupport.nextIntent("com.syvanix.oa.features.im.activity.ViewImageActivity").getStringExtra("imgUrl"));
    }
}
