/*
 * A filter popup for approvals with two tag groups: a type list filled by the caller and a fixed
 * date-range list of four options that allows one choice. Views and adapters are created in
 * initView, which runs from onCreateAnimateView, so showType, updateContent and clearSelect depend
 * on it having run first. Confirm reports the selected index sets of both groups to the listener;
 * reset clears the selections and reports onReset.
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.TagEntity;
import com.syvanix.oa.features.work.adapter.FiltrateTagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import razerdp.basepopup.BasePopupWindow;

/**
 * 类描述：审批的筛选
 */
public class ProcessFiltratePopup extends BasePopupWindow {
    private TextView tvType, tvReset, tvConfirm;
    private TagFlowLayout tflType, tflDate;
    private FiltrateTagAdapter typeAdapter;
    private FiltrateTagAdapter dateAdapter;
    private OnOperatorListener listener;
    /**
     * The adapter holds this same list, so entries added by addType appear once updateContent
     * refreshes the adapter.
     */
    private List<TagEntity> typeList = new ArrayList<>();
    private List<TagEntity> dateList = new ArrayList<>();

    public ProcessFiltratePopup(Context context, OnOperatorListener listener) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;
        delayInit();
        setAlignBackground(true);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_process_filtrate);
    }

    @Override
    protected View onCreateAnimateView() {
        // initView runs here, after onCreateContentView has supplied the view that findViewById
        // searches.
        initView();
        return null;
    }

    private void initView() {
        tvType = findViewById(R.id.tv_type);
        tflType = findViewById(R.id.tfl_type);
        tflDate = findViewById(R.id.tfl_date);

        // The confirm callback reports dates by index in this order, e.g. index 1 is the one-month
        // option.
        dateList.add(new TagEntity("一周内"));
        dateList.add(new TagEntity("一个月内"));
        dateList.add(new TagEntity("三个月内"));
        dateList.add(new TagEntity("半年内"));

        typeAdapter = new FiltrateTagAdapter(typeList);
        tflType.setAdapter(typeAdapter);
        dateAdapter = new FiltrateTagAdapter(dateList);
        tflDate.setAdapter(dateAdapter);
        // The date group allows a single choice; no limit is set here for the type group.
        tflDate.setMaxSelectCount(1);

        tvReset = findViewById(R.id.tv_reset);
        tvConfirm = findViewById(R.id.tv_confirm);

        // Clears the selected flag on the TagEntity at each selected index and then refreshes both
        // adapters; the popup is dismissed before onReset is called.
        tvReset.setOnClickListener((view) -> {
            for (Integer selected : tflType.getSelectedList())
                typeList.get(selected).setSelected(false);
            for (Integer selected : tflDate.getSelectedList()) {
                dateList.get(selected).setSelected(false);
            }
            typeAdapter.notifyDataChanged();
            dateAdapter.notifyDataChanged();
            dismiss();
            if (listener != null) listener.onReset();
        });

        // The reported integers are positions in typeList and dateList.
        tvConfirm.setOnClickListener((view) -> {
            dismiss();
            if (listener != null) listener.onConfirm(tflType.getSelectedList(), tflDate.getSelectedList());
        });
    }

    /**
     * visibility is a View visibility constant such as VISIBLE or GONE. It is applied to both the label
     * and the tag list.
     */
    public void showType(int visibility) {
        tvType.setVisibility(visibility);
        tflType.setVisibility(visibility);
    }

    /**
     * Call this after addType so new type tags are shown, then the popup is asked to update
     * itself.
     */
    public void updateContent() {
        typeAdapter.notifyDataChanged();
        dateAdapter.notifyDataChanged();
        update();
    }

    /**
     * Only appends to the list; the tag layout does not change until updateContent.
     */
    public void addType(TagEntity entity) {
        typeList.add(entity);
    }

    /**
     * Does the same clearing as the reset button, but does not dismiss the popup or notify the
     * listener.
     */
    public void clearSelect() {
        for (Integer selected : tflType.getSelectedList())
            typeList.get(selected).setSelected(false);
        for (Integer selected : tflDate.getSelectedList()) {
            dateList.get(selected).setSelected(false);
        }
        typeAdapter.notifyDataChanged();
        dateAdapter.notifyDataChanged();
    }

    public interface OnOperatorListener {
        /**
         * 重置
         */
        void onReset();

        /**
         * 确定
         *
         * @param typeItems
         */
        void onConfirm(Set<Integer> typeItems, Set<Integer> dates);
    }
}
