// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which no registry here serves.
// Holds only the members this project calls.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list grouped by letter: each entry of the IndexableAdapter goes under the first letter of the pinyin
 * of its index field ("#" for anything else), with a title row per letter, and a letter bar on the right
 * side scrolls to a letter when touched.
 */
public class IndexableLayout extends FrameLayout {
    /** Compare mode: entries of one letter keep their given order. */
    private static final int MODE_FAST = 0;
    /** Compare mode: entries of one letter are sorted by their whole pinyin. */
    private static final int MODE_ALL_LETTERS = 1;

    /**
     * Rebuilds the grouped list from the attached IndexableAdapter: each entry's index field
     * becomes toneless upper-case pinyin through pinyin4j (a character with no reading is kept,
     * upper-cased), and the entry goes under that pinyin's first letter if it is A to Z, or under
     * "#" otherwise, including when the pinyin is empty. The entries are then sorted by letter
     * with "#" last. Collections.sort is stable, so mode 0 keeps the given order within a letter,
     * while mode 1 orders a letter's entries by their whole pinyin. A title row is inserted before
     * each new letter in mRows, the list that both the row adapter and the letter bar read.
     * setAdapter, setDatas and setCompareMode each rebuild it. Touching the letter bar maps the
     * touch height to a letter, shows it in the overlay and scrolls to that letter's title row.
     */
    private static final String OTHER = "#";

    private final RecyclerView mRecy;
    private final IndexBar mIndexBar;
    private final TextView mOverlay;
    private final RowAdapter mRowAdapter = new RowAdapter();
    private IndexableAdapter mAdapter;
    private int mCompareMode = MODE_FAST;
    private final List<Row> mRows = new ArrayList<>();

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecy = new RecyclerView(context);
        mRecy.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecy, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndexBar = new IndexBar(context);
        addView(mIndexBar, new LayoutParams(dp(24), LayoutParams.MATCH_PARENT, Gravity.END));

        mOverlay = new TextView(context);
        mOverlay.setGravity(Gravity.CENTER);
        mOverlay.setTextColor(Color.WHITE);
        mOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        mOverlay.setBackgroundColor(Color.GRAY);
        mOverlay.setVisibility(GONE);
        addView(mOverlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecy.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        mAdapter = adapter;
        adapter.attach(this);
        mRecy.setAdapter(mRowAdapter);
        rebuild();
    }

    /** The bubble that shows the touched letter gets this background colour. */
    public void setOverlayStyle_MaterialDesign(int color) {
        mOverlay.setBackgroundColor(color);
    }

    /** 0: entries of one letter keep their order; 1: they are sorted by their whole pinyin. */
    public void setCompareMode(int mode) {
        mCompareMode = mode;
        rebuild();
    }

    void refresh() {
        mRowAdapter.notifyDataSetChanged();
    }

    /** Groups and sorts the adapter's entries into title and content rows. */
    @SuppressWarnings("unchecked")
    void rebuild() {
        mRows.clear();
        List<Row> entries = new ArrayList<>();
        if (mAdapter != null) {
            List<IndexableEntity> datas = mAdapter.getItems();
            for (int i = 0; i < datas.size(); i++) {
                IndexableEntity entity = datas.get(i);
                if (entity == null) {
                    continue;
                }
                String pinyin = toPinyin(entity.getFieldIndexBy());
                entity.setFieldPinyinIndexBy(pinyin);
                char first = pinyin.isEmpty() ? ' ' : pinyin.charAt(0);
                String letter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : OTHER;
                entries.add(new Row(letter, pinyin, entity, i));
            }
        }
        Collections.sort(entries, (a, b) -> {
            int byLetter = letterOrder(a.title).compareTo(letterOrder(b.title));
            if (byLetter != 0 || mCompareMode != MODE_ALL_LETTERS) {
                return byLetter;
            }
            return a.pinyin.compareTo(b.pinyin);
        });
        List<String> letters = new ArrayList<>();
        for (Row entry : entries) {
            if (letters.isEmpty() || !letters.get(letters.size() - 1).equals(entry.title)) {
                letters.add(entry.title);
                mRows.add(new Row(entry.title, null, null, -1));
            }
            mRows.add(entry);
        }
        mIndexBar.setLetters(letters);
        mRowAdapter.notifyDataSetChanged();
    }

    /** "#" sorts after the letters. */
    private static String letterOrder(String letter) {
        return OTHER.equals(letter) ? "\uffff" : letter;
    }

    private static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder builder = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
                // the format above is a valid combination
            }
            if (readings != null && readings.length > 0) {
                builder.append(readings[0]);
            } else {
                builder.append(Character.toUpperCase(c));
            }
        }
        return builder.toString();
    }

    private void scrollToLetter(String letter) {
        for (int i = 0; i < mRows.size(); i++) {
            Row row = mRows.get(i);
            if (row.entity == null && row.title.equals(letter)) {
                RecyclerView.LayoutManager manager = mRecy.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) manager).scrollToPositionWithOffset(i, 0);
                } else {
                    mRecy.scrollToPosition(i);
                }
                return;
            }
        }
    }

    private static class Row {
        final String title;
        final String pinyin;
        final IndexableEntity entity;
        final int originalPosition;

        Row(String title, String pinyin, IndexableEntity entity, int originalPosition) {
            this.title = title;
            this.pinyin = pinyin;
            this.entity = entity;
            this.originalPosition = originalPosition;
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_TITLE = 1;
        private static final int TYPE_CONTENT = 2;

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position).entity == null ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return mAdapter.onCreateTitleViewHolder(parent);
            }
            final RecyclerView.ViewHolder holder = mAdapter.onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                IndexableAdapter.OnItemContentClickListener listener = mAdapter.getOnItemContentClickListener();
                if (listener != null && position >= 0 && position < mRows.size()) {
                    Row row = mRows.get(position);
                    listener.onItemClick(v, row.originalPosition, position, row.entity);
                }
            });
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = mRows.get(position);
            if (row.entity == null) {
                mAdapter.onBindTitleViewHolder(holder, row.title);
            } else {
                mAdapter.onBindContentViewHolder(holder, row.entity);
            }
        }
    }

    /** The column of letters that are present; touching one scrolls to it and shows it in the overlay. */
    private class IndexBar extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private List<String> mLetters = new ArrayList<>();

        IndexBar(Context context) {
            super(context);
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                    getResources().getDisplayMetrics()));
        }

        void setLetters(List<String> letters) {
            mLetters = letters;
            invalidate();
        }

        private float letterHeight() {
            return Math.min(getHeight() / (float) Math.max(1, mLetters.size()), mPaint.getTextSize() * 1.6f);
        }

        private float firstTop() {
            return (getHeight() - letterHeight() * mLetters.size()) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float height = letterHeight();
            float top = firstTop();
            for (int i = 0; i < mLetters.size(); i++) {
                canvas.drawText(mLetters.get(i), getWidth() / 2f, top + height * (i + 0.75f), mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mLetters.isEmpty()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int index = (int) ((event.getY() - firstTop()) / letterHeight());
                    index = Math.max(0, Math.min(mLetters.size() - 1, index));
                    String letter = mLetters.get(index);
                    mOverlay.setText(letter);
                    mOverlay.setVisibility(VISIBLE);
                    scrollToLetter(letter);
                    return true;
                default:
                    mOverlay.setVisibility(GONE);
                    return true;
            }
        }
    }
}
