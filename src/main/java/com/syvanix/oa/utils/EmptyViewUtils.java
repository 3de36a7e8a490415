/*
 * Wraps a placeholder view that shows an image, a title, a description and up to two buttons for
 * empty or loading screens. The constructor reuses a caller's view or inflates the shared
 * placeholder layout, looks up the child widgets once, and sets default loading text with the
 * button row hidden. show then swaps in new content and buttons, and hide removes the view from
 * layout.
 */
package com.syvanix.oa.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvanix.oa.R;

public class EmptyViewUtils {

    private View mEmptyView;
    private ImageView mPlaceImage;
    private TextView mPlaceTitle;
    private TextView mPlaceDesc;
    private TextView mBtn1;
    private TextView mBtn2;
    private LinearLayout mBtnLayout;

    /**
     * A passed view must contain every looked-up id, or the later setter calls throw a
     * NullPointerException. The view is inflated with no parent, so the caller must attach it.
     */
    public EmptyViewUtils(Context context, View view){
        if (view != null){
            mEmptyView = view;
        } else {
            mEmptyView = LayoutInflater.from(context).inflate(R.layout.layout_common_placeholder, null);
        }
        mPlaceImage = (ImageView) mEmptyView.findViewById(R.id.placeImage);
        mPlaceTitle = (TextView) mEmptyView.findViewById(R.id.placeTitle);
        mPlaceDesc = (TextView) mEmptyView.findViewById(R.id.placeDesc);
        mBtn1 = (TextView) mEmptyView.findViewById(R.id.btn1);
        mBtn2 = (TextView) mEmptyView.findViewById(R.id.btn2);
        mBtnLayout = (LinearLayout) mEmptyView.findViewById(R.id.btnLayout);


        mPlaceImage.setImageResource(R.mipmap.ic_placeholder_empty);
        mPlaceTitle.setText("空空如也~");
        mPlaceDesc.setText("正在努力为您加载数据~");

        // INVISIBLE, unlike GONE, keeps the space of the button row in the layout.
        mBtnLayout.setVisibility(View.INVISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public View getEmptyView(){
        return mEmptyView;
    }


    public void show(int resId, String title, String desc, String btn1Str, String btn2Str, View.OnClickListener click1, View.OnClickListener click2){
        mEmptyView.setVisibility(View.VISIBLE);
        mPlaceImage.setImageResource(resId);
        mPlaceTitle.setText(title);
        mPlaceDesc.setText(desc);

        // With no listeners the whole row is removed. Otherwise each button shows only when its
        // own listener is non-null, and its text is ignored when the listener is null.
        if (click1 == null && click2 == null) {
            mBtnLayout.setVisibility(View.GONE);
        } else {
            mBtnLayout.setVisibility(View.VISIBLE);
            if (click1 != null) {
                mBtn1.setVisibility(View.VISIBLE);
                mBtn1.setText(btn1Str);
                mBtn1.setOnClickListener(click1);
            } else {
                mBtn1.setVisibility(View.GONE);
            }
            if (click2 != null) {
                mBtn2.setVisibility(View.VISIBLE);
                mBtn2.setText(btn2Str);
                mBtn2.setOnClickListener(click2);
            } else {
                mBtn2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * GONE hides the placeholder and frees its space. A later show makes it visible again.
     */
    public void hide(){
        mEmptyView.setVisibility(View.GONE);
    }
}
