// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.android.api.content;

import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

/** An image; the receiver gets its thumbnail on delivery and the original by downloadOriginImage. */
public class ImageContent extends MediaContent {
    private String localThumbnailPath;
    private int width;
    private int height;

    ImageContent() {
    }

    public ImageContent(File image) throws FileNotFoundException {
        super(image, null);
        // This stub uses the original image itself as the thumbnail, while the SDK makes a
        // scaled-down thumbnail.
        localThumbnailPath = localPath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);
        width = Math.max(options.outWidth, 0);
        height = Math.max(options.outHeight, 0);
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void downloadOriginImage(Message message, DownloadCompletionCallback callback) {
        download(message, callback);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }

    @Override
    public void received(File localDir) throws IOException {
        // On delivery the receiver's thumbnail is a full copy of the sent image rather than a
        // scaled one.
        localThumbnailPath = copy(mediaPath, localDir, "thumb_" + new File(mediaPath).getName()).getPath();
    }

    @Override
    void write(JSONObject json) throws JSONException {
        super.write(json);
        json.put("width", width).put("height", height);
    }

    @Override
    void read(JSONObject json) {
        super.read(json);
        width = json.optInt("width");
        height = json.optInt("height");
    }
}
