// Stand-in for cjt2325's CameraView (cjt2325:cameralibrary), not served here: a plain stand-in, as a camera is a
// device: holds only the members this project calls. It shows the tip, a field for the path of a picture or video
// file and the buttons its features allow: "拍照" (or capture(path)) hands the decoded picture to captureSuccess,
// "录像" (or record(path)) copies the video into the save folder and hands its path and first frame to
// recordSuccess; a file that cannot be read goes to the ErrorListener. Left and right buttons call their listeners.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class JCameraView extends LinearLayout {
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;
    public static final int MEDIA_QUALITY_HIGH = 20 * 100000;
    private final TextView mTip;
    private final EditText mPath;
    private final Button mCapture, mRecord, mRight;
    private String mSaveVideoPath;
    private ErrorListener mErrorListener;
    private JCameraListener mJCameraListener;
    private ClickListener mLeftClickListener, mRightClickListener;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTip = new TextView(context);
        addView(mTip);
        mPath = new EditText(context);
        mPath.setHint("图片或视频文件路径");
        addView(mPath, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        Button left = button(buttons, "返回");
        left.setOnClickListener(v -> {
            if (mLeftClickListener != null) mLeftClickListener.onClick();
        });
        mCapture = button(buttons, "拍照");
        mCapture.setOnClickListener(v -> capture(mPath.getText().toString()));
        mRecord = button(buttons, "录像");
        mRecord.setOnClickListener(v -> record(mPath.getText().toString()));
        mRight = button(buttons, "确定");
        mRight.setVisibility(GONE);
        mRight.setOnClickListener(v -> {
            if (mRightClickListener != null) mRightClickListener.onClick();
        });
        addView(buttons);
    }

    private Button button(LinearLayout row, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        row.addView(button);
        return button;
    }

    public void setSaveVideoPath(String path) {
        mSaveVideoPath = path;
    }

    public void setFeatures(int state) {
        mCapture.setVisibility(state == BUTTON_STATE_ONLY_RECORDER ? GONE : VISIBLE);
        mRecord.setVisibility(state == BUTTON_STATE_ONLY_CAPTURE ? GONE : VISIBLE);
    }

    public void setTip(String tip) {
        mTip.setText(tip);
    }

    /** The recording bit rate; no encoder runs here (a recording is the file given). */
    public void setMediaQuality(int quality) {
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    public void setJCameraLisenter(JCameraListener jCameraListener) {
        mJCameraListener = jCameraListener;
    }

    public void setLeftClickListener(ClickListener clickListener) {
        mLeftClickListener = clickListener;
    }

    public void setRightClickListener(ClickListener clickListener) {
        mRightClickListener = clickListener;
        mRight.setVisibility(clickListener == null ? GONE : VISIBLE);
    }

    /** The camera preview would start here; the buttons work while resumed. */
    public void onResume() {
        mCapture.setEnabled(true);
        mRecord.setEnabled(true);
    }

    public void onPause() {
        mCapture.setEnabled(false);
        mRecord.setEnabled(false);
    }

    /** Takes the picture file at path as the photo taken. */
    public void capture(String path) {
        Bitmap bitmap = new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        if (bitmap == null) {
            if (mErrorListener != null) mErrorListener.onError();
        } else if (mJCameraListener != null) {
            mJCameraListener.captureSuccess(bitmap);
        }
    }

    /** Takes the video file at path as the recording, copied into the save folder. */
    public void record(String path) {
        File source = new File(path);
        File target = source;
        try {
            if (!source.isFile()) throw new IOException("no video " + path);
            if (mSaveVideoPath != null) {
                File folder = new File(mSaveVideoPath);
                if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot create " + folder);
                target = new File(folder, "video_" + System.currentTimeMillis() + "_" + source.getName());
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            if (mErrorListener != null) mErrorListener.onError();
            return;
        }
        if (mJCameraListener != null) mJCameraListener.recordSuccess(target.getAbsolutePath(), firstFrame(target));
    }

    private static Bitmap firstFrame(File video) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            frame = retriever.getFrameAtTime(0);
        } catch (RuntimeException ignored) {
            // not a video the platform can decode: a blank frame stands for it
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        return frame != null ? frame : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
