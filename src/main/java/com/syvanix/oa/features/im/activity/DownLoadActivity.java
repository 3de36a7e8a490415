/*
 * Shows a file that was received in a chat message, downloads it into the JMessage cache directory
 * and opens it. The message arrives as a sticky EventBus event, which is delivered during
 * registration in initView. The activity then reads the file name, size and media URL from the
 * message content's JSON. Pressing download hides the button and shows a progress bar. The
 * download listener updates the bar, records the local path, posts a RefreshMessageEvent and opens
 * the file, or restores the download button on failure.
 */
package com.syvanix.oa.features.im.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.im.android.api.model.Message;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.update.download.DownloadListener;
import com.ralvelor.base.update.download.DownloadUtil;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.im.event.RefreshMessageEvent;
import com.syvanix.oa.features.im.utils.FileHelper;
import com.vector.update_app.view.NumberProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * 文件下载界面
 */
public class DownLoadActivity extends BaseActivity {

    private TextView mFileName;
    private NumberProgressBar mProcessBar;
    private Button mBtnDown;
    private Button mBtnOpen;
    @BindView(R.id.title)
    TextView mTv_titleName;

    /**
     * JSON form of the received message's content. receiveFileMessage fills it, and initView
     * parses it for the keys fname, fsize and media_url.
     */
    private String mFileContent;
    private String fileName;
    /**
     * Set only once a download finishes; until then the open button does nothing.
     */
    private String fileLocalPath;
    private long fileSize;
    private String media_url;
    private int mProcessNum;
    private Message mMessage;

    @Override
    protected int contentLayout() {
        return R.layout.activity_down_load;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        mFileName = findViewById(R.id.file_name);
        mProcessBar = findViewById(R.id.processbar);
        mBtnDown = findViewById(R.id.btn_down);
        mBtnOpen = findViewById(R.id.btn_open);
        //注册EventBus
        EventBus.getDefault().register(this);


        // register above has already delivered any sticky Message on this thread, because the
        // subscriber uses POSTING mode, so mFileContent is filled before it is parsed here. A
        // missing key skips the remaining fields.
        try {
            JSONObject object = new JSONObject(mFileContent);
            fileName = object.getString("fname");
            mFileName.setText(fileName);
            mTv_titleName.setText(object.getString("fname"));
            fileSize = object.getLong("fsize");
            media_url = object.getString("media_url");

            // A size of zero or less keeps the layout's default button text and colour.
            if (fileSize > 0) {
                mBtnDown.setText("下载(" + formatFileSize(fileSize) + ")");
                mBtnDown.setTextColor(Color.WHITE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvent() {

        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(fileLocalPath))
                    FileHelper.openFileByPath(DownLoadActivity.this, fileLocalPath);
            }
        });

        mBtnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(media_url)) {
                    ToastUtils.showShort("下载异常");
                    return;
                }
                mBtnDown.setVisibility(View.GONE);
                mProcessBar.setVisibility(View.VISIBLE);
                // Always true here because an empty URL returned above; the progress bar is
                // already showing when the download starts.
                if (!TextUtils.isEmpty(media_url)) {
                    LogUtils.d("media_url", media_url);

                    // The file name comes from the message JSON, so it is checked to resolve
                    // inside this directory before any file is written.
                    String downloadDir = DataManager.getJMessageCacheFile(DownLoadActivity.this).getPath() + "/";
                    if (!isInsideDir(downloadDir, fileName)) {
                        ToastUtils.showShort("下载异常");
                        mBtnDown.setVisibility(View.VISIBLE);
                        mBtnOpen.setVisibility(View.GONE);
                        mProcessBar.setVisibility(View.GONE);
                        return;
                    }
                    DownloadUtil downloadUtil = new DownloadUtil(downloadDir, fileName);
                    downloadUtil.downloadFile(media_url, new DownloadListener() {
                        @Override

                        public void onProgress(float progress, long total) {
                            runOnUiThread(() -> {
                                LogUtils.d(progress);
                                // The float progress is truncated toward zero, so for example 42.9
                                // shows as 42.
                                mProcessNum = (int) progress;
                                mProcessBar.setProgress(mProcessNum);
                            });
                        }

                        @Override
                        public void onFinish(String filePath) {
                            // Written on the listener's thread before switching to the UI thread;
                            // the open button reads it later on the UI thread.
                            fileLocalPath = filePath;
                            runOnUiThread(() -> {
                                LogUtils.d(filePath);
                                mBtnOpen.setVisibility(View.VISIBLE);
                                mProcessBar.setVisibility(View.GONE);
                                // Posted after each successful download; the subscribers that
                                // react to it are not in this class.
                                EventBus.getDefault().post(new RefreshMessageEvent());
                                FileHelper.openFileByPath(DownLoadActivity.this, filePath);
                            });
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailure(String errorInfo) {
                            // Restores the same state as the name check above: download visible,
                            // open and progress hidden, so the user can retry.
                            runOnUiThread(() -> {
                                LogUtils.e(errorInfo);
                                ToastUtils.showShort("下载异常");
                                mBtnDown.setVisibility(View.VISIBLE);
                                mBtnOpen.setVisibility(View.GONE);
                                mProcessBar.setVisibility(View.GONE);
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Returns true only when name, resolved against dir with "..", "." and symbolic links
     * followed, lands strictly below dir. An empty name, a name resolving to dir itself, or an I/O
     * error while resolving all return false.
     */
    private static boolean isInsideDir(String dir, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            // The separator is appended so a sibling such as "/cache2/x" is not accepted as under
            // "/cache". For example, dir "/cache/" with name "a.pdf" gives "/cache/a.pdf" and
            // passes, while "../a.pdf" resolves outside and fails.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Picks the largest unit the size reaches and uses one decimal place, or none once the scaled
     * value exceeds 100. For example, 1536 gives "1.5 KB", 157286400 gives "150 MB", and exactly
     * 1024 stays "1024 B" because the KB branch needs more than 1024.
     */
    private String formatFileSize(long fileSize) {
        String bt = null;
        if (fileSize >= 1024 * 1024 * 1024) {
            bt = String.format("%.1f GB", (float) fileSize / (1024 * 1024 * 1024));
        } else if (fileSize >= 1024 * 1024) {
            float f = (float) fileSize / (1024 * 1024);
            if (f > 100) {
                bt = String.format("%.0f MB", f);
            } else {
                bt = String.format("%.1f MB", f);
            }
        } else if (fileSize > 1024) {
            float f = (float) fileSize / 1024;
            if (f > 100) {
                bt = String.format("%.0f KB", f);
            } else {
                bt = String.format("%.1f KB", f);
            }
        } else {
            bt = String.format("%d B", fileSize);
        }
        return bt;
    }

    /**
     * Sticky, so a Message posted before this activity registered is still delivered when it does
     * register.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void receiveFileMessage(Message message) {
        mMessage = message;
        mFileContent = mMessage.getContent().toJson();
        LogUtils.d("mFileContent", mFileContent);
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus holds no reference to the destroyed activity; the sticky Message
        // itself is not removed here.
        EventBus.getDefault().unregister(this);
    }
}
