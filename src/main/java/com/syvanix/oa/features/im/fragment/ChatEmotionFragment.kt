/*
 * Builds the emoji panel. initView splits EmojiManager's codes into pages of ROW*COLUMN-1 entries
 * and wraps each page in an 8-column GridView with a click listener for its page index. It then
 * gives the grids to an EmotionPagerAdapter on the fragmentChatVp pager and sizes that pager to
 * the computed grid height. initView also sets up the IndicatorView with one point per page, and
 * initEvent's page listener moves the indicator from the previous page to the newly selected one.
 */
package com.syvanix.oa.features.im.fragment

import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout

import com.ralvelor.base.ui.BaseFragment
import com.syvanix.oa.R
import com.syvanix.oa.features.im.adapter.EmotionGridViewAdapter
import com.syvanix.oa.features.im.adapter.EmotionPagerAdapter
import com.syvanix.oa.features.im.adapter.GlobalOnItemClickManagerUtils
import com.syvanix.oa.features.im.utils.EmojiManager
import com.syvanix.oa.features.im.utils.Utils
import com.syvanix.oa.view.IndicatorView

class ChatEmotionFragment : BaseFragment<ChatEmotionPresenter>() {

    private var emotionPagerAdapter: EmotionPagerAdapter? = null
    private val ROW = 4
    private val COLUMN = 8

    override fun newP(): ChatEmotionPresenter {
        return ChatEmotionPresenter()
    }

    override fun initView() {
        val gvWidth = resources.displayMetrics.widthPixels
        val itemPadding = Utils.dp2px(activity, 12f)
        // 计算gridview中表情的宽度
        val itemWidth = (gvWidth - itemPadding * COLUMN) / (COLUMN - 1)
        // 计算GridView的高度，避免有滚动条
        val gvHeight = (gvWidth - itemPadding * COLUMN) / (COLUMN - 1) * ROW + ROW * itemPadding * 2
        // GridView--->ViewPager
        val pagers = ArrayList<GridView>()
        var emotionCodes: List<Int> = ArrayList()
        // 计算最后一页的页码，每页留一个位置给删除按钮
        val pageNumber = EmojiManager.getSize() / (ROW * COLUMN - 1)

        // With 31 codes per page, pageNumber is an integer division and the range is inclusive. A
        // size of 100 gives pageNumber 3: pages 0 to 2 hold 31 codes each and page 3 holds the
        // last 7. A size of 62 gives a last page with 0 codes and only the delete cell.
        for (i in 0..pageNumber) {
            val pageStart = (ROW * COLUMN - 1) * i
            // The second argument is a count starting at pageStart. Full pages take 31, and the
            // last page takes whatever remains.
            emotionCodes = EmojiManager.getCodeList(pageStart, if (i < pageNumber) ROW * COLUMN - 1 else EmojiManager.getSize() - pageStart )

            // The page index i goes in as page, so each grid gets its own click listener.
            pagers.add(createEmojiGridView(i, emotionCodes, gvWidth, itemPadding, itemWidth, gvHeight))
        }

        // The indicator is given one point per page, so it must be set up from pagers.size after
        // the loop has built every page.
        view!!.findViewById<IndicatorView>(R.id.fragmentChatGroup).initIndicator(pagers.size)
        emotionPagerAdapter = EmotionPagerAdapter(pagers)

        view!!.findViewById<ViewPager>(R.id.fragmentChatVp).adapter = emotionPagerAdapter

        // The pager is given the grids' own width and height, so each page shows all four rows
        // without scrolling.
        val params = LinearLayout.LayoutParams(gvWidth, gvHeight)
        view!!.findViewById<ViewPager>(R.id.fragmentChatVp).layoutParams = params
    }


    private fun createEmojiGridView(page: Int, emotionCodes: List<Int>, gvWidth: Int, padding: Int, itemWidth: Int, gvHeight: Int): GridView {
        val gv = GridView(activity)
        gv.setSelector(android.R.color.transparent)
        gv.numColumns = COLUMN
        gv.setPadding(padding, padding, padding, padding)
        gv.horizontalSpacing = padding
        // The vertical spacing of twice the padding is the same per-row term used to compute
        // gvHeight. Changing one without the other makes the grid scroll or leaves a gap.
        gv.verticalSpacing = padding * 2
        gv.layoutParams = ViewGroup.LayoutParams(gvWidth, gvHeight)

        gv.adapter = EmotionGridViewAdapter(mActivity, emotionCodes, itemWidth)

        // 设置全局点击事件
        gv.onItemClickListener = GlobalOnItemClickManagerUtils.instance.getOnItemClickListener(page)

        return gv
    }

    /**
     * Sets up the grid the same way as createEmojiGridView but takes String emotion names, which
     * the grid adapter draws as images. It also uses the click listener that takes no page index.
     */
    private fun createEmotionGridView(emotionNames: List<String>, gvWidth: Int, padding: Int, itemWidth: Int, gvHeight: Int): GridView {
        val gv = GridView(activity)
        gv.setSelector(android.R.color.transparent)
        gv.numColumns = COLUMN
        gv.setPadding(padding, padding, padding, padding)
        gv.horizontalSpacing = padding
        gv.verticalSpacing = padding * 2
        gv.layoutParams = ViewGroup.LayoutParams(gvWidth, gvHeight)


        gv.adapter = EmotionGridViewAdapter(mActivity, emotionNames, itemWidth)

        // 设置全局点击事件
        gv.onItemClickListener = GlobalOnItemClickManagerUtils.instance.getOnItemClickListener()

        return gv
    }


    override fun initEvent() {
        view!!.findViewById<ViewPager>(R.id.fragmentChatVp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Starts at 0, the pager's first page. It is updated after each animation so the next
            // move starts from the page just selected.
            internal var oldPagerPos = 0

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                view!!.findViewById<IndicatorView>(R.id.fragmentChatGroup).playByStartPointToNext(oldPagerPos, position)
                oldPagerPos = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    override fun initData() {

    }

    override fun contentLayout(): Int {
        return R.layout.jmui_fragment_chat_emotion
    }

    override fun isLazyLoad(): Boolean {
        return false
    }

}
