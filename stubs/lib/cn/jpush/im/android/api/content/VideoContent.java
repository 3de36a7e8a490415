// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.JMessageStandIn;
import cn.jpush.im.android.api.model.Message;

/** A video with a thumbnail image; the receiver gets the thumbnail on delivery and the video by download. */
public class VideoContent extends MediaContent {
    private String thumbLocalPath;
    private String thumbMediaPath;

    VideoContent() {
    }

    public VideoContent(File videoFile, File thumbImage) throws FileNotFoundException {
        super(videoFile, null);
        if (thumbImage == null || !thumbImage.isFile()) throw new FileNotFoundException(String.valueOf(thumbImage));
        this.thumbLocalPath = thumbImage.getAbsolutePath();
    }

    public String getVideoLocalPath() {
        return localPath;
    }

    public String getThumbLocalPath() {
        return thumbLocalPath;
    }

    public void downloadVideoFile(Message message, DownloadCompletionCallback callback) {
        download(message, callback);
    }

    /** The thumbnail is fetched on delivery, so this only reports it. */
    public void downloadThumbImage(Message message, DownloadCompletionCallback callback) {
        final File thumb = thumbLocalPath == null ? null : new File(thumbLocalPath);
        final boolean found = thumb != null && thumb.isFile();
        JMessageStandIn.post(() -> callback.onComplete(found ? 0 : JMessageStandIn.FILE_NOT_FOUND,
                found ? "Success" : "file not found", found ? thumb : null));
    }

    @Override
    public ContentType getContentType() {
        return ContentType.video;
    }

    @Override
    public void upload(File serverDir) throws IOException {
        super.upload(serverDir);
        if (thumbMediaPath == null) thumbMediaPath = copy(thumbLocalPath, serverDir, System.nanoTime() + "_thumb").getPath();
    }

    @Override
    public void received(File localDir) throws IOException {
        thumbLocalPath = copy(thumbMediaPath, localDir, new File(thumbMediaPath).getName()).getPath();
    }

    @Override
    void write(JSONObject json) throws JSONException {
        super.write(json);
        json.put("thumb_media_path", thumbMediaPath);
    }

    @Override
    void read(JSONObject json) {
        super.read(json);
        thumbMediaPath = json.optString("thumb_media_path", null);
    }
}
