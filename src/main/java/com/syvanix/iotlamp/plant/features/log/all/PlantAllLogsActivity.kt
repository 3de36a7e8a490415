/*
 * Lists operation logs for a set of devices, filtered by start day, end day and operation type.
 * Three header rows in the list let the user pick each filter. Picking only updates fields: the
 * query runs once on open with empty filters and again on each tap of the query button. Results
 * replace the list data through onAllLogsGetSuccess.
 */
package com.syvanix.iotlamp.plant.features.log.all

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.ralvelor.base.ui.BaseActivity
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.domain.PlantDeviceLogEntity
import com.syvanix.iotlamp.plant.widget.PlantPickerHelper
import java.text.SimpleDateFormat
import java.util.Locale

class PlantAllLogsActivity : BaseActivity<PlantAllLogsPresenter>() {
    /**
     * Filled from the "deviceNames" intent extra in initView, before initData sends the first
     * query.
     */
    private var deviceNames = arrayListOf<String>()
    /**
     * Empty until picked; the two times hold "yyyy/MM/dd HH:mm:ss" text and identifier holds one
     * entry of identifierList.
     */
    private var startTime = ""
    private var endTime = ""
    private var identifier = ""

    private val mAdapter = PlantAllLogsAdapter(arrayListOf())
    /**
     * Parallel to identifierTextList by index: index 0 pairs an empty identifier with the first
     * label, which is also what the type header shows at start.
     */
    private val identifierList = listOf("", "open", "close")
    private val identifierTextList = listOf("全部", "开启", "关闭")

    override fun newP(): PlantAllLogsPresenter {
        return PlantAllLogsPresenter()
    }

    override fun contentLayout(): Int {
        return R.layout.activity_plant_all_logs
    }

    override fun initView(savedInstanceState: Bundle?) {
        with(findViewById<View>(R.id.toolbar)) {
            findViewById<TextView>(R.id.tv_title).text = "操作日志"
            findViewById<ImageView>(R.id.iv_close).setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp)
            findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                finish()
            }
        }
        deviceNames = intent.getStringArrayListExtra("deviceNames")
        findViewById<RecyclerView>(R.id.rv_container).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_container).adapter = mAdapter
        mAdapter.bindToRecyclerView(findViewById(R.id.rv_container))
        // Sends whichever filters are stored at the moment of the tap.
        findViewById<TextView>(R.id.tv_query).setOnClickListener {
            getP().getAllLogsByDeviceNames(deviceNames, startTime, endTime, identifier)
        }
        // All three headers inflate the same layout with no parent; each shows a title and a
        // content text that its picker fills.
        val startTimeView = LayoutInflater.from(context)
            .inflate(R.layout.item_plant_all_logs_header, null).apply {
                findViewById<TextView>(R.id.tv_header_title).text = "开始时间"
                setOnClickListener {
                    showStartTimePickerDialog(findViewById(R.id.tv_header_content))
                }
            }
        val endTimeView = LayoutInflater.from(context)
            .inflate(R.layout.item_plant_all_logs_header, null).apply {
                findViewById<TextView>(R.id.tv_header_title).text = "结束时间"
                setOnClickListener {
                    showEndTimePickerDialog(findViewById(R.id.tv_header_content))
                }
            }
        val identifierView = LayoutInflater.from(context)
            .inflate(R.layout.item_plant_all_logs_header, null).apply {
                findViewById<TextView>(R.id.tv_header_title).text = "操作类型"
                findViewById<TextView>(R.id.tv_header_content).text = identifierTextList[0]
                setOnClickListener {
                    showIdentifierPickerDialog(findViewById(R.id.tv_header_content))
                }
            }
        // Added in this order, so start, end and type appear above the log rows.
        mAdapter.addHeaderView(startTimeView)
        mAdapter.addHeaderView(endTimeView)
        mAdapter.addHeaderView(identifierView)
    }

    override fun initData(savedInstanceState: Bundle?) {
        getP().getAllLogsByDeviceNames(deviceNames, startTime, endTime, identifier)
    }

    override fun initEvent() {
    }

    fun onAllLogsGetSuccess(entity: PlantDeviceLogEntity) {
        // Replaces the row data while the three headers stay in place.
        mAdapter.setNewData(entity.list)
    }

    private fun showStartTimePickerDialog(textView: TextView) {
        // The picked day is shown as yyyy-MM-dd but stored with slashes plus 00:00:00, so the
        // range starts at the beginning of that day.
        PlantPickerHelper.getInstance(context).getTimePicker(OnTimeSelectListener { date, v ->
            val dateText = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(date)
            textView.text = dateText.replace("/", "-")
            startTime = "$dateText 00:00:00"
        }).show()
    }

    private fun showEndTimePickerDialog(textView: TextView){
        // Same formatting as the start picker, but the 23:59:59 suffix makes the range cover the
        // whole end day.
        PlantPickerHelper.getInstance(context).getTimePicker(OnTimeSelectListener { date, v ->
            val dateText = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(date)
            textView.text = dateText.replace("/", "-")
            endTime = "$dateText 23:59:59"
        }).show()
    }

    private fun showIdentifierPickerDialog(textView: TextView){
        // options1 indexes both parallel lists, so the stored identifier and the shown label stay
        // in step; the first row sets identifier back to empty.
        PlantPickerHelper.getInstance(context).getOptionPicker<String>(OnOptionsSelectListener { options1, option2, options3, v ->
            identifier = identifierList[options1]
            textView.text = identifierTextList[options1]
        }).apply {
            setPicker(identifierTextList)
            show()
        }
    }

}
