/*
 * Lists files from external storage and sends the chosen ones as file messages to a single or
 * group conversation. initView walks the storage tree into mFiles and binds a list in which a tap
 * toggles the file's path in mSelected through onSelected or onUnselected. Each of those refreshes
 * the toolbar count and the check icons. The toolbar's right button runs sendFiles, which sends
 * one message per selected path in tap order. The message ids go back to the caller as the int
 * array "msgIDs".
 */
package com.syvanix.oa.features.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.entity.FileType;
import com.syvanix.oa.features.im.listener.UpdateSelectedStateListener;
import com.syvanix.oa.features.im.utils.FileUtils;
import com.syvanix.oa.view.OAToolBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/**
 * 选择手机存储中的文件发送到当前会话（extras 同聊天页面），返回发出的消息 id（msgIDs）。
 */
public class SendFileActivity extends BaseActivity implements UpdateSelectedStateListener {
    /**
     * Depth limit for collect: the root is depth 0 and folders down to depth 3 are read, so listed
     * files sit at most three folders below the storage root.
     */
    private static final int MAX_DEPTH = 3;
    TextView tvTitle;
    private final List<File> mFiles = new ArrayList<>();
    /**
     * Keyed by file path. LinkedHashMap keeps the selection order, which becomes the order the
     * messages are sent in.
     */
    private final Map<String, FileType> mSelected = new LinkedHashMap<>();
    private OAToolBar mToolbar;
    private BaseAdapter mAdapter;

    @Override
    protected int contentLayout() {
        return R.layout.im_activity_send_file;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setOnLeftListener(this::finish);
        tvTitle.setText("发送文件");
        // The whole tree is scanned once here, before the list is bound; files added later appear
        // only after the page is reopened.
        collect(Environment.getExternalStorageDirectory(), 0);
        ListView listView = findViewById(R.id.im_file_list);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mFiles.size();
            }

            @Override
            public Object getItem(int position) {
                return mFiles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(SendFileActivity.this).inflate(R.layout.im_item_send_file, parent, false);
                }
                File file = mFiles.get(position);
                ((ImageView) convertView.findViewById(R.id.im_file_item_icon)).setImageResource(iconOf(typeOf(file)));
                ((TextView) convertView.findViewById(R.id.im_file_item_name)).setText(file.getName());
                ((TextView) convertView.findViewById(R.id.im_file_item_size)).setText(FileUtils.getFileSize(file.length()));
                ((ImageView) convertView.findViewById(R.id.im_file_item_check)).setImageResource(
                        mSelected.containsKey(file.getPath()) ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);
                return convertView;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = mFiles.get(position);
            if (mSelected.containsKey(file.getPath())) {
                onUnselected(file.getPath(), position, typeOf(file));
            } else {
                onSelected(file.getPath(), position, typeOf(file));
            }
        });
        findViewById(R.id.im_file_empty).setVisibility(mFiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void collect(File dir, int depth) {
        // listFiles returns null for a path that is not a readable directory, and that ends the
        // walk for that branch.
        File[] files = dir == null ? null : dir.listFiles();
        // The depth check comes after listing, so collect(dir, 4) lists its folder but returns
        // without adding anything.
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        for (File file : files) {
            // A name starting with a dot is skipped, and for a folder so is everything inside it.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, depth + 1);
            } else {
                mFiles.add(file);
            }
        }
    }

    private static String extension(File file) {
        int dot = file.getName().lastIndexOf('.');
        // Gives the text after the last dot, lower-cased with Locale.ROOT so locale rules cannot
        // change it. "Report.PDF" gives "pdf", "a.tar.gz" gives "gz", and a name with no dot gives
        // "", which typeOf maps to other.
        return dot < 0 ? "" : file.getName().substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static FileType typeOf(File file) {
        switch (extension(file)) {
            case "jpg": case "jpeg": case "png": case "bmp": case "gif":
                return FileType.image;
            case "mp3": case "wav": case "wma": case "midi": case "amr":
                return FileType.audio;
            case "mp4": case "mov": case "rm": case "rmvb": case "wmv": case "avi": case "3gp": case "mkv":
                return FileType.video;
            case "doc": case "docx": case "ppt": case "pptx": case "xls": case "xlsx": case "pdf": case "txt": case "wps":
                return FileType.document;
            default:
                return FileType.other;
        }
    }

    private static int iconOf(FileType type) {
        switch (type) {
            case image: return R.mipmap.jmui_image_file;
            case audio: return R.mipmap.jmui_audio;
            case video: return R.mipmap.jmui_video;
            case document: return R.mipmap.jmui_document;
            default: return R.mipmap.jmui_other;
        }
    }

    @Override
    public void onSelected(String path, long resourceId, FileType selectedType) {
        mSelected.put(path, selectedType);
        updateSelected();
    }

    @Override
    public void onUnselected(String path, long resourceId, FileType selectedType) {
        mSelected.remove(path);
        updateSelected();
    }

    private void updateSelected() {
        // The right text shows the count, for example "发送(2)" with two files chosen, and is blank
        // when nothing is selected.
        mToolbar.setRightTxt(mSelected.isEmpty() ? "" : "发送(" + mSelected.size() + ")", getResources().getColor(R.color.black));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initEvent() {
        mToolbar.setOnRightListener(this::sendFiles);
    }

    private void sendFiles() {
        // With nothing selected there is no send and no result, and the page stays open.
        if (mSelected.isEmpty()) {
            return;
        }
        Intent intent = getIntent();
        // isSingle defaults to true. A single chat is addressed by user name and app key, a group
        // chat by groupId, which defaults to 0 when missing.
        Conversation conv = intent.getBooleanExtra("isSingle", true)
                ? Conversation.createSingleConversation(intent.getStringExtra("userName"), intent.getStringExtra("targetAppKey"))
                : Conversation.createGroupConversation(intent.getLongExtra("groupId", 0));
        List<Integer> ids = new ArrayList<>();
        for (String path : mSelected.keySet()) {
            File file = new File(path);
            try {
                // The FileContent constructor throws FileNotFoundException when the file cannot be
                // found. That file is reported with a toast and skipped, and the rest are still
                // sent.
                FileContent content = new FileContent(file, file.getName());
                // The lower-case extension and the length in bytes travel as extras on the message
                // content.
                content.setStringExtra("fileType", extension(file));
                content.setNumberExtra("fileSize", file.length());
                Message msg = conv.createSendMessage(content);
                JMessageClient.sendMessage(msg);
                // Ids are collected in the same order as mSelected, skipping files that failed.
                ids.add(msg.getId());
            } catch (FileNotFoundException e) {
                ToastUtils.showShort(R.string.jmui_file_not_found_toast);
            }
        }
        // The intent extra takes a primitive int array, so the boxed list is copied element by
        // element.
        int[] msgIds = new int[ids.size()];
        for (int i = 0; i < msgIds.length; i++) {
            msgIds[i] = ids.get(i);
        }
        // RESULT_OK is returned even when some or all files failed; msgIDs then holds fewer ids,
        // or none.
        setResult(RESULT_OK, new Intent().putExtra("msgIDs", msgIds));
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
