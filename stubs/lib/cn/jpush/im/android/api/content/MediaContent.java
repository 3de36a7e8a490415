// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.model.JMessageStandIn;
import cn.jpush.im.android.api.model.Message;

/**
 * Content backed by a file. Sending copies the file to the store server folder (mediaPath); a
 * receiver has no local file until it downloads one, which copies it from there into its own folder.
 */
public abstract class MediaContent extends MessageContent {
    String localPath;
    String mediaPath;
    String fileName;
    String format;
    long fileSize;

    MediaContent() {
    }

    MediaContent(File file, String fileName) throws FileNotFoundException {
        if (file == null || !file.isFile()) throw new FileNotFoundException(String.valueOf(file));
        this.localPath = file.getAbsolutePath();
        this.fileName = fileName != null ? fileName : file.getName();
        int dot = this.fileName.lastIndexOf('.');
        this.format = dot >= 0 ? this.fileName.substring(dot + 1) : "";
        this.fileSize = file.length();
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFormat() {
        return format;
    }

    @Override
    public void upload(File serverDir) throws IOException {
        if (mediaPath != null && new File(mediaPath).isFile()) return;
        if (localPath == null) throw new FileNotFoundException("no local file");
        // Upload here is only a file copy into the store's server folder under a nanoTime-prefixed
        // name, not the SDK's network upload. Content whose server copy still exists is not copied
        // again.
        mediaPath = copy(localPath, serverDir, System.nanoTime() + "_" + fileName).getPath();
    }

    static File copy(String source, File dir, String name) throws IOException {
        dir.mkdirs();
        File target = new File(dir, name);
        Files.copy(new File(source).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    /** Copies the server file into the message owner folder (once) and reports the local file. */
    void download(Message message, final DownloadCompletionCallback callback) {
        int code = 0;
        String desc = "Success";
        File file = null;
        try {
            if (localPath == null || !new File(localPath).isFile()) {
                if (mediaPath == null || !new File(mediaPath).isFile()) throw new FileNotFoundException(fileName);
                // Download is likewise a local copy from the server folder into the owner's
                // folder. A local file that is already present is reported without copying again.
                localPath = copy(mediaPath, JMessageStandIn.localDir(message), new File(mediaPath).getName()).getPath();
                JMessageStandIn.reportDownload(message);
            }
            file = new File(localPath);
        } catch (IOException e) {
            code = JMessageStandIn.FILE_NOT_FOUND;
            desc = "file not found: " + e.getMessage();
        }
        final int c = code;
        final String d = desc;
        final File f = file;
        JMessageStandIn.post(() -> {
            if (callback != null) callback.onComplete(c, d, f);
        });
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("media_path", mediaPath).put("fname", fileName).put("format", format).put("fsize", fileSize);
    }

    @Override
    void read(JSONObject json) {
        mediaPath = json.optString("media_path", null);
        fileName = json.optString("fname", null);
        format = json.optString("format");
        fileSize = json.optLong("fsize");
    }
}
