/*
 * Shows a selectable list of nozzles loaded by PlantNozzleListPresenter, lets the user filter it
 * by alias, and opens PlantAllLogsActivity with the device names of the chosen nozzles. The
 * presenter calls onNozzleListGetSuccess, which fills mAllItems and the adapter. A search swaps
 * the adapter to mSearchItems, and clearing the text swaps it back to mAllItems. The adapter
 * reports each selection change, and that report keeps mSelectedItems and the enabled state of the
 * query and select-all views in step.
 */
package com.syvanix.iotlamp.plant.features.log.nozzlelist

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import com.ralvelor.base.ui.BaseActivity
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity
import com.syvanix.iotlamp.plant.features.log.all.PlantAllLogsActivity
import kotlinx.android.synthetic.main.activity_plant_nozzle_list.*

class PlantNozzleListActivity : BaseActivity<PlantNozzleListPresenter>() {

    private var mAdapter = PlantNozzleListAdapter(arrayListOf())
    /** 所有喷嘴数据 */
    private var mAllItems = arrayListOf<ModelPropertyEntity>()
    /** 搜索到的喷嘴数据 */
    private var mSearchItems = arrayListOf<ModelPropertyEntity>()
    /** 选中的喷嘴数据  */
    private var mSelectedItems = arrayListOf<ModelPropertyEntity>()
    /** 搜索结果标记  */
    private var isSearchResult = false
    /** 搜索关键词 */
    private var mSearchKeyword = ""

    override fun newP(): PlantNozzleListPresenter {
        return PlantNozzleListPresenter()
    }

    override fun contentLayout(): Int {
        return R.layout.activity_plant_nozzle_list
    }

    override fun initEvent() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 关闭页面
        iv_close.setOnClickListener {
            finish()
        }

        // 设置搜索
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mSearchKeyword = s.toString()
                // Clearing the text restores the full list at once, but a non-empty keyword
                // filters nothing until the IME search action or the search icon calls doSearch.
                if (mSearchKeyword == "") {
                    isSearchResult = false
                    mAdapter.setNewData(mAllItems)
                }
            }

        })

        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId === EditorInfo.IME_ACTION_SEARCH) {
                doSearch()
                return@setOnEditorActionListener true
            }
            false
        }

        // 全选按钮
        ll_select_all.setOnClickListener {
            // The enabled flag of iv_select_all holds the select-all toggle state, and flipping it
            // and passing it to selectAll either selects every row in the adapter's current data
            // or clears the selection.
            iv_select_all.isEnabled = !iv_select_all.isEnabled
            mAdapter.selectAll(iv_select_all.isEnabled)
        }

        // 搜索按钮
        iv_search.setOnClickListener {
            doSearch()
        }

        // recyclerview
        rv_container.layoutManager = LinearLayoutManager(context)
        rv_container.adapter = mAdapter
        mAdapter.bindToRecyclerView(rv_container)

        mAdapter.setOnSelectChangeListener(object : PlantNozzleListAdapter.NozzleSelectChangeListener {
            override fun onSelectChange(selectedItems: ArrayList<ModelPropertyEntity>) {
                mSelectedItems = selectedItems
                tv_query.isEnabled = selectedItems.isNotEmpty()
                // The select-all icon shows as on only when the selected count equals the full
                // list size; for example, 3 of 5 selected leaves it off. During a search,
                // selecting every matching row still leaves it off unless every nozzle matched.
                iv_select_all.isEnabled = mAllItems.size == selectedItems.size
            }

        })

        // Both views start disabled, so the query cannot be tapped before any row is selected.
        iv_select_all.isEnabled = false
        tv_query.isEnabled = false

        // 确认按钮
        tv_query.setOnClickListener {
            // The selected device names are collected in selection order and passed under the
            // extra key "deviceNames".
            val deviceNameList = arrayListOf<String>()
            for (item in mSelectedItems) {
                deviceNameList.add(item.deviceName)
            }
            val intent = Intent(this, PlantAllLogsActivity::class.java)
            intent.putStringArrayListExtra("deviceNames", deviceNameList)
            startActivity(intent)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 这里暂时用固定Model_key查询接口
        p.getNozzleList("lO3pkMa0tGS")
    }

    /**
     * 喷嘴列表获取成功
     * */
    public fun onNozzleListGetSuccess(nozzleList: List<ModelPropertyEntity>) {
        // The new list is copied into mAllItems so that search and restore work from it, while the
        // adapter is given the list that was passed in.
        mAllItems.clear()
        mAllItems.addAll(nozzleList)
        mAdapter.setNewData(nozzleList)
    }

    /**
     * 执行搜索
     * */
    private fun doSearch() {
        // An empty keyword leaves the list unchanged; otherwise the match is a case-sensitive
        // substring test on alias, so "A1" matches "A12" but not "a12".
        if (mSearchKeyword == "") {
            return
        }
        mSearchItems.clear()
        for (model in mAllItems) {
            if (model.alias.contains(mSearchKeyword)) {
                mSearchItems.add(model)
            }
        }
        isSearchResult = true
        mAdapter.setNewData(mSearchItems)
    }
}
