// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

/** A file sent under fileName; the receiver downloads it by downloadFile. */
public class FileContent extends MediaContent {
    FileContent() {
    }

    public FileContent(File file, String fileName) throws FileNotFoundException {
        super(file, fileName);
    }

    public void downloadFile(Message message, DownloadCompletionCallback callback) {
        download(message, callback);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.file;
    }
}
