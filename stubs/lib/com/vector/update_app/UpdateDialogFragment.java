// Stand-in for AppUpdate (com.vector.update_app), a library no registry serves here: the dialog that offers the new
// version, downloads it and opens the installer.
package com.vector.update_app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vector.update_app.view.NumberProgressBar;

import java.io.File;

/** Shown by UpdateAppManager.showDialogFragment; a forced update (constraint) cannot be closed. */
public class UpdateDialogFragment extends DialogFragment {

    UpdateAppManager mManager;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private NumberProgressBar mProgressBar;
    private Button mUpdateButton;
    private boolean mDownloading;
    private File mApk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (mManager == null) {
            // recreated by the system without its manager: nothing left to offer
            dismissAllowingStateLoss();
            return;
        }
        setCancelable(!mManager.mUpdateApp.isConstraint());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mManager == null) {
            return null;
        }
        Context context = inflater.getContext();
        UpdateAppBean updateApp = mManager.mUpdateApp;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (mManager.mTopPic != 0) {
            ImageView top = new ImageView(context);
            top.setImageResource(mManager.mTopPic);
            top.setAdjustViewBounds(true);
            root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(dp(16), dp(16), dp(16), dp(16));
        root.addView(body);
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setText(updateApp.getUpdateDefDialogTitle() != null ? updateApp.getUpdateDefDialogTitle()
                : "是否升级到" + updateApp.getNewVersion() + "版本？");
        body.addView(title);
        TextView log = new TextView(context);
        log.setTextColor(Color.DKGRAY);
        log.setPadding(0, dp(8), 0, dp(8));
        log.setText(updateApp.getUpdateLog());
        body.addView(log);
        mProgressBar = new NumberProgressBar(context);
        mProgressBar.setReachedBarColor(mManager.mThemeColor);
        mProgressBar.setVisibility(View.GONE);
        body.addView(mProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mUpdateButton = new Button(context);
        mUpdateButton.setText("升级");
        mUpdateButton.setTextColor(Color.WHITE);
        mUpdateButton.setBackgroundColor(mManager.mThemeColor);
        mUpdateButton.setOnClickListener(v -> {
            if (mApk != null) {
                install(mApk);
            } else {
                download();
            }
        });
        body.addView(mUpdateButton);
        if (!updateApp.isConstraint()) {
            if (mManager.mShowIgnoreVersion) {
                body.addView(link(context, "忽略此版本", v -> {
                    context.getSharedPreferences(UpdateAppManager.PREFERENCES, Context.MODE_PRIVATE).edit()
                            .putString(UpdateAppManager.IGNORE_VERSION, updateApp.getNewVersion()).apply();
                    close();
                }));
            }
            body.addView(link(context, "以后再说", v -> close()));
        }
        return root;
    }

    private TextView link(Context context, String text, View.OnClickListener listener) {
        TextView link = new TextView(context);
        link.setText(text);
        link.setTextColor(Color.GRAY);
        link.setGravity(Gravity.CENTER);
        link.setPadding(0, dp(10), 0, 0);
        link.setOnClickListener(listener);
        return link;
    }

    /**
     * This stub downloads inside the dialog through the HttpManager, with no download service or
     * notification as in the library, and it never compares getNewMd5 with a file already
     * downloaded, so every tap fetches the apk again.
     */
    private void download() {
        Context context = mManager.mActivity;
        String url = mManager.mUpdateApp.getApkFileUrl();
        String fileName = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        mDownloading = true;
        mUpdateButton.setVisibility(View.GONE);
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
        mManager.mHttpManager.download(url, dir.getAbsolutePath() + File.separator, fileName.isEmpty() ? "update.apk" : fileName,
                new HttpManager.FileCallback() {
                    @Override
                    public void onBefore() {
                        mMain.post(() -> mProgressBar.setProgress(0));
                    }

                    @Override
                    public void onProgress(float progress, long total) {
                        mMain.post(() -> mProgressBar.setProgress(Math.round(progress)));
                    }

                    @Override
                    public void onResponse(File file) {
                        mMain.post(() -> {
                            mDownloading = false;
                            mApk = file;
                            install(file);
                            if (mManager.mUpdateApp.isConstraint()) {
                                mProgressBar.setVisibility(View.GONE);
                                mUpdateButton.setText("安装");
                                mUpdateButton.setVisibility(View.VISIBLE);
                            } else {
                                dismissAllowingStateLoss();
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        mMain.post(() -> {
                            mDownloading = false;
                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                            mProgressBar.setVisibility(View.GONE);
                            mUpdateButton.setText("重试");
                            mUpdateButton.setVisibility(View.VISIBLE);
                        });
                    }
                });
    }

    private void install(File apk) {
        Context context = mManager.mActivity;
        String authority = context.getPackageName() + ".fileprovider";
        Uri uri = Uri.fromFile(apk);
        if (context.getPackageManager().resolveContentProvider(authority, 0) != null) {
            try {
                uri = FileProvider.getUriForFile(context, authority, apk);
            } catch (IllegalArgumentException e) {
                // the provider does not share that folder: the file itself is named
            }
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** Puts the update off: stops a running download and tells the app's listener. */
    private void close() {
        if (mDownloading) {
            mManager.mHttpManager.stop();
        }
        dismissAllowingStateLoss();
        if (mManager.mDialogListener != null) {
            mManager.mDialogListener.onUpdateNotifyDialogCancel(mManager.mUpdateApp);
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
