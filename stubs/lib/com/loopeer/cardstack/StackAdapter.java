// Stand-in for loopeer's CardStackView (com.loopeer.library:cardstack), not served here: holds only the members this
// project calls. Holds the items of a CardStackView and makes and binds a card (ViewHolder) for each.
package com.loopeer.cardstack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class StackAdapter<T> {
    private final LayoutInflater mInflater;
    private final List<T> mData = new ArrayList<>();
    CardStackView mCardStackView;

    public StackAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void updateData(List<T> data) {
        mData.clear();
        if (data != null) mData.addAll(data);
        if (mCardStackView != null) mCardStackView.refresh();
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    public int getItemCount() {
        return mData.size();
    }

    public int getItemViewType(int position) {
        return 0;
    }

    void bind(int position, CardStackView.ViewHolder holder) {
        bindView(mData.get(position), position, holder);
    }

    protected abstract CardStackView.ViewHolder onCreateView(ViewGroup parent, int viewType);

    public abstract void bindView(T data, int position, CardStackView.ViewHolder holder);
}
