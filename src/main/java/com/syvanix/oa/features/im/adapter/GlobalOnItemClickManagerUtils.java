/*
 * Turns taps in emoji grids into edits of one shared chat input: each grid's last cell sends a
 * backspace key event, and other cells insert their emoji at the cursor. The input is attached
 * once on the singleton, and taps before that are ignored.
 */
package com.syvanix.oa.features.im.adapter;

import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * 表情面板的点击：表情插入到聊天输入框的光标处，最后一格删除光标前的字符。
 */
public class GlobalOnItemClickManagerUtils {
    public static final GlobalOnItemClickManagerUtils instance = new GlobalOnItemClickManagerUtils();
    private EditText mEditText;

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return getOnItemClickListener(0);
    }

    /**
     * @param page 表情页，每页各有一个监听
     */
    public AdapterView.OnItemClickListener getOnItemClickListener(int page) {
        return (parent, view, position, id) -> {
            if (mEditText == null) {
                return;
            }
            if (position == parent.getAdapter().getCount() - 1) {
                mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                return;
            }
            Object item = parent.getAdapter().getItem(position);
            // Integer items are read as Unicode code points, so a value above 0xFFFF becomes a
            // two-char surrogate pair; any other item is inserted as its string form.
            String emoji = item instanceof Integer ? new String(Character.toChars((Integer) item)) : String.valueOf(item);
            // getSelectionStart gives -1 when the input has no cursor, and clamping to 0 then
            // inserts at the start instead.
            int start = Math.max(mEditText.getSelectionStart(), 0);
            mEditText.getText().insert(start, emoji);
        };
    }
}
