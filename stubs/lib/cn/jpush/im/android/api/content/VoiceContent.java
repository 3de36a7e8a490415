// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

/** A voice recording of duration seconds; the receiver gets the file on delivery. */
public class VoiceContent extends MediaContent {
    private int duration;

    VoiceContent() {
    }

    public VoiceContent(File voiceFile, int duration) throws FileNotFoundException {
        super(voiceFile, null);
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void downloadVoiceFile(Message message, DownloadCompletionCallback callback) {
        download(message, callback);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.voice;
    }

    @Override
    public void received(File localDir) throws IOException {
        localPath = copy(mediaPath, localDir, new File(mediaPath).getName()).getPath();
    }

    @Override
    void write(JSONObject json) throws JSONException {
        super.write(json);
        json.put("duration", duration);
    }

    @Override
    void read(JSONObject json) {
        super.read(json);
        duration = json.optInt("duration");
    }
}
