/*
 * Search page for business cards. It shows up to ten recent keywords as tappable chips and takes a
 * new keyword from the edit field. Cancel, the keyboard's search action and a chip tap all
 * navigate up. The keyword is only read in onDestroyView, which saves a new keyword to the front
 * of the history and always posts a CardEvent ACTION_SEARCH with the field's text. Cancel empties
 * the field first, so it posts an empty keyword and saves nothing.
 */
package com.syvanix.oa.features.businesscard;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;

import butterknife.BindView;

import com.ljy.devring.DevRing;
import com.ljy.devring.util.KeyboardUtil;
import com.nex3z.flowlayout.FlowLayout;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.CardEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.businesscard.presenter.SearchPresenter;
import com.syvanix.oa.view.ClearWriteEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VCardSearchFragment extends BaseFragment<SearchPresenter> {
    @BindView(R.id.search)
    ClearWriteEditText mSearchEditText;
    @BindView(R.id.cancel)
    TextView mCancel;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.flowLayout)
    FlowLayout mFlowLayout;
    @BindView(R.id.toolbarLayout)
    RelativeLayout toolbarLayout;

    /**
     * Newest first and at most ten entries; initData replaces it with the stored history.
     */
    private List<String> mLabelList = new ArrayList<>();

    @Override
    public SearchPresenter newP() {
        return new SearchPresenter();
    }

    @Override
    protected void initView() {
        MApplication.setStatuBarIsLight(mActivity, true);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbarLayout.getLayoutParams();
        // The toolbar grows by the status bar height and is padded by the same amount, so its
        // content keeps its size below the status bar.
        params.height += (int) MApplication.getStatusBarHeight(mActivity);
        toolbarLayout.setLayoutParams(params);
        toolbarLayout.setPadding(0, (int) MApplication.getStatusBarHeight(mActivity), 0, 0);

        mSearchEditText.requestFocus();
        // Focuses the field and opens the keyboard on entry, ready for typing.
        KeyboardUtil.showKeyboard(mSearchEditText);
    }

    @Override
    protected void initData() {
        mLabelList = DataManager.getCardSearchList();
        updateLabel();
    }

    @Override
    protected void initEvent() {
        mCancel.setOnClickListener(v -> {
            KeyboardUtil.hideKeyboard(mSearchEditText);
            // Emptied so onDestroyView adds no history entry and posts an empty keyword, which
            // clears the list page's filter.
            mSearchEditText.setText("");
            Navigation.findNavController(v).navigateUp();
        });

        delete.setOnClickListener(v -> {
            mLabelList.clear();
            // Clears the history both in memory and in storage, then removes all chips.
            DataManager.setCardSearchList(Collections.emptyList());
            updateLabel();
        });

        mSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Only hides the keyboard and leaves; the typed text stays in the field for
                // onDestroyView to post. Returning true consumes the search action, and other
                // actions return false.
                imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                Navigation.findNavController(v).navigateUp();
                return true;
            }
            return false;
        });
    }

    private void updateLabel() {
        // Rebuilds every chip from mLabelList, in list order.
        mFlowLayout.removeAllViews();
        for (int i = 0; i < mLabelList.size(); i++) {
            TextView mTextView = buildLabel(mLabelList.get(i));
            mFlowLayout.addView(mTextView);
        }
    }

    private TextView buildLabel(String label) {
        TextView mTextView = new TextView(mActivity);
        mTextView.setBackground(getResources().getDrawable(R.drawable.shape_tag_grey));
        mTextView.setText(label);
        mTextView.setTextColor(getResources().getColor(R.color.app_black_2));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTextView.setPadding((int) dpToPx(20), (int) dpToPx(4), (int) dpToPx(20), (int) dpToPx(4));
        mTextView.setOnClickListener(v -> {
            // Copies the chip's text into the field before leaving. The text is already in the
            // history, so onDestroyView posts it without adding or reordering.
            mSearchEditText.setText(label);
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
            Navigation.findNavController(v).navigateUp();
        });
        return mTextView;
    }

    private float dpToPx(float dp) {
        // Converts using the display density; at density 2, 20dp gives 40px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_vcard_search;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public void onDestroyView() {
        String searchText = String.valueOf(mSearchEditText.getText());
        // An empty keyword or one already in the history leaves the stored list unchanged.
        if (!TextUtils.isEmpty(searchText) && !mLabelList.contains(searchText)) {
            mLabelList.add(0, searchText);
            // Example: ten saved keywords plus a new one make eleven. subList(0, 10) drops the
            // oldest, and the trimmed list is what gets stored.
            if (mLabelList.size() > 10)
                mLabelList = mLabelList.subList(0, 10);
            DataManager.setCardSearchList(mLabelList);
        }
        // Posted even for empty text, so VCardListFragment always receives the final field text,
        // empty or not.
        DevRing.busManager().postEvent(new CardEvent<>(CardEvent.ACTION_SEARCH, searchText));
        // The field is read and the event posted before super tears down the view.
        super.onDestroyView();
    }
}
